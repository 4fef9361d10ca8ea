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
CREATE TABLE IF NOT EXISTS depot (
    cod smallint PRIMARY KEY, descr varchar(40), invoice_prefix varchar(10),
    add1 varchar(40), add2 varchar(40), add3 varchar(40), add4 varchar(40), remote_prefix varchar(10),
    default_cash varchar(20), phone varchar(20), fax varchar(20), dev_name varchar(40),
    cash_invoice_no integer, contract_no integer, return_no integer, delivery_no integer, exchange_no integer,
    adjustment_no integer, from_seq integer, to_seq integer, invoice_no integer, crnote_no integer, transfer_no integer,
    remote char(1), remote_machine char(1), unload_info char(1), acdepot smallint, cost_centre varchar(20));
ALTER TABLE depot ADD COLUMN IF NOT EXISTS cost_centre varchar(20);
CREATE TABLE IF NOT EXISTS operator (cod smallint PRIMARY KEY, username varchar(20) UNIQUE, nam varchar(40),
    email varchar(80), password varchar(40), depot smallint);
ALTER TABLE operator ADD COLUMN IF NOT EXISTS nam varchar(40);
ALTER TABLE operator ADD COLUMN IF NOT EXISTS email varchar(80);
ALTER TABLE operator ADD COLUMN IF NOT EXISTS password varchar(40);
ALTER TABLE operator ADD COLUMN IF NOT EXISTS depot smallint;
CREATE TABLE IF NOT EXISTS company (cod smallint PRIMARY KEY, nam varchar(60));
CREATE TABLE IF NOT EXISTS default_profile (key_name varchar(20) PRIMARY KEY, key_value varchar(40));
CREATE TABLE IF NOT EXISTS printer (cod smallint PRIMARY KEY, device varchar(80), model varchar(20));
CREATE TABLE IF NOT EXISTS bank_accounts (cod varchar(20) PRIMARY KEY, description varchar(40));
CREATE TABLE IF NOT EXISTS nominal (cod varchar(20) PRIMARY KEY, description varchar(40), trading char(1), cash char(1));
ALTER TABLE nominal ADD COLUMN IF NOT EXISTS description varchar(40);
ALTER TABLE nominal ADD COLUMN IF NOT EXISTS trading char(1);
ALTER TABLE nominal ADD COLUMN IF NOT EXISTS cash char(1);
CREATE TABLE IF NOT EXISTS android_device (id integer PRIMARY KEY, name varchar(40));
-- rows needed to start: depot 1, operator admin/admin, the company, the default workstation profile
INSERT INTO depot (cod, descr) VALUES (1, 'Head Office') ON CONFLICT DO NOTHING;
INSERT INTO operator (cod, username, nam, password, depot) VALUES (1, 'admin', 'Administrator', 'admin', 1) ON CONFLICT DO NOTHING;
INSERT INTO company (cod, nam) VALUES (1, 'Hire Company') ON CONFLICT DO NOTHING;
INSERT INTO bank_accounts (cod, description) VALUES ('BANK01', 'Bank current account') ON CONFLICT DO NOTHING;
INSERT INTO nominal (cod, description, trading, cash) VALUES ('BANK01', 'Bank current account', 'N', 'N'),
    ('CASH01', 'Cash', 'N', 'Y') ON CONFLICT DO NOTHING;
INSERT INTO default_profile (key_name, key_value) VALUES ('BANK', 'BANK01'), ('CASH', 'CASH01'), ('DEPOT', '1')
    ON CONFLICT DO NOTHING;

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
