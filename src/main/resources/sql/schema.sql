-- PostgreSQL schema for the hire system: the tables the jobs use and the rows the program needs to start.
-- Loaded by scripts/db-setup.sh. Each part of the program keeps its tables in its own section below.

-- == data-access core, settings, barcodes (issue 2) ==

-- == desktop framework, login (issue 3) ==

-- == picking apps (issue 4) ==
CREATE TABLE IF NOT EXISTS driver (nsuk serial PRIMARY KEY, name varchar(40));
CREATE TABLE IF NOT EXISTS singles (
  asset_reg char(1) NOT NULL DEFAULT 'H', pdesc varchar(20) NOT NULL, cod varchar(20) NOT NULL, serial_no varchar(40),
  stat smallint, location smallint, ref1 varchar(40), ref2 varchar(40), ref3 varchar(40), ref4 varchar(40),
  residual_value numeric(12,2), PRIMARY KEY (pdesc, cod));
CREATE TABLE IF NOT EXISTS jw_pick_header (
  nsuk serial PRIMARY KEY, created timestamp, created_by_id integer, driver_id integer,
  v_asset_reg char(1), v_pdesc varchar(20), v_cod varchar(20), row_deleted char(1) DEFAULT 'N');
CREATE TABLE IF NOT EXISTS jw_pick_lines (
  nsuk serial PRIMARY KEY, header_id integer, qty integer, lock_count integer, created_by_id integer,
  created timestamp, date_reqd date, contact_no varchar(40), cust_addr varchar(255), cust_name varchar(60),
  cust_site varchar(255), order_no varchar(30), row_deleted char(1) DEFAULT 'N', "desc" varchar(1000));
CREATE INDEX IF NOT EXISTS jw_pick_lines_header ON jw_pick_lines (header_id);
CREATE TABLE IF NOT EXISTS jw_message (nsuk serial PRIMARY KEY, text varchar(255), created timestamp);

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
