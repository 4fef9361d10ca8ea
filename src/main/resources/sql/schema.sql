-- PostgreSQL schema for the hire system: the tables the jobs use and the rows the program needs to start.
-- Loaded by scripts/db-setup.sh. Each part of the program keeps its tables in its own section below.

-- == data-access core, settings, barcodes (issue 2) ==
-- Numbered system options (SystemConfiguration): setting 0 = off.
CREATE TABLE IF NOT EXISTS sysconfig (nsuk integer PRIMARY KEY, descr varchar(80), setting integer NOT NULL DEFAULT 0);
INSERT INTO sysconfig (nsuk, descr, setting) VALUES
  (37, 'rates printed on dockets (0 off, 1 sets, 2 single)', 1),
  (79, 'vat', 1),
  (101, 'stationery type (0-3)', 0),
  (102, 'barcode length', 13),
  (103, 'default service location (0 none)', 0),
  (104, 'non-chargeable days', 0),
  (105, 'POD in use', 0),
  (106, 'performance cache enabled', 0),
  (107, 'sales rep analysis by site', 0),
  (108, 'combine recurring sales with rental', 0),
  (109, 'day to week ratio enabled', 0),
  (110, 'VAT-inclusive prices shown on contracts', 0),
  (111, 'search not restricted', 0),
  (112, 'simple plant code', 0),
  (113, 'special job creation', 0),
  (114, 'transaction manager', 0),
  (115, 'multiple periods', 0),
  (116, 'location in sale line', 0),
  (117, 'override name and address allowed', 0),
  (118, 'online payment provider configured', 0),
  (119, 'location of item in utilisation', 0),
  (120, 'invoice default cash customer', 0),
  (121, 'exclude post-hire inspected collections from plant search', 0),
  (122, 'e-mail templates enabled', 0),
  (123, 'Bcc on mail form', 0),
  (124, 'engineer set to logged-in operator on job edit', 0),
  (125, 'special jobs non-resale filtering', 0),
  (126, 'capitalise serial and plant numbers on job', 0),
  (127, 'no further documents for unsigned contracts and deliveries', 0),
  (128, 'no editing of invoices within the calculation', 0),
  (129, 'workstation property for document view printer', 0)
ON CONFLICT (nsuk) DO NOTHING;

-- Named counters (Seqno) and database sequences (Sequences).
CREATE TABLE IF NOT EXISTS seqno (name varchar(20) PRIMARY KEY, next_seq integer NOT NULL DEFAULT 1);
INSERT INTO seqno (name, next_seq) VALUES ('NEXT CERT', 1) ON CONFLICT (name) DO NOTHING;
CREATE SEQUENCE IF NOT EXISTS barcode_seq;

CREATE TABLE IF NOT EXISTS syslog (nsuk serial PRIMARY KEY, created timestamp NOT NULL DEFAULT now(), operator smallint,
  source varchar(20), message text);

CREATE TABLE IF NOT EXISTS barcode (nsuk serial PRIMARY KEY, ean varchar(20) NOT NULL, product_type integer, supplier varchar(10));
CREATE INDEX IF NOT EXISTS barcode_ean ON barcode (ean);

-- checkdigit(code) returns the code followed by its EAN/UPC mod-10 check digit (weights 3,1,3,.. from the right).
CREATE OR REPLACE FUNCTION checkdigit(code text) RETURNS text AS $$
DECLARE
  s integer := 0;
  w integer := 3;
BEGIN
  FOR i IN REVERSE length(code)..1 LOOP
    s := s + w * substr(code, i, 1)::integer;
    w := 4 - w;
  END LOOP;
  RETURN code || ((10 - s % 10) % 10)::text;
END $$ LANGUAGE plpgsql IMMUTABLE;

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
