-- PostgreSQL schema for the hire system: the tables the jobs use and the rows the program needs to start.
-- Loaded by scripts/db-setup.sh. Each part of the program keeps its tables in its own section below.

-- == data-access core, settings, barcodes (issue 2) ==

-- == desktop framework, login (issue 3) ==

-- == picking apps (issue 4) ==

-- == template editor (issue 5) ==

-- == web part, imaging (issue 6) ==

-- == plant and equipment (issue 7) ==

-- == contracts (issue 8) ==

-- == opportunities, quotations, scaffolding (issue 9) ==

-- == workshop jobs (issue 10) ==

-- == nominal ledger (issue 11) ==

-- == invoicing, online payment, mail (issue 12) ==

-- == credit control, sales enquiries (issue 13) ==

-- == stock (issue 14) ==
