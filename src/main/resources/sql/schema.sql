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
CREATE TABLE IF NOT EXISTS nominal (cod varchar(12) PRIMARY KEY, description varchar(40));
ALTER TABLE nominal ADD COLUMN IF NOT EXISTS trading char(1) DEFAULT 'N';
CREATE TABLE IF NOT EXISTS ccentre (cod varchar(10) PRIMARY KEY, description varchar(40));
CREATE TABLE IF NOT EXISTS source (cod char(2) PRIMARY KEY, ledger char(1), description varchar(40));
INSERT INTO source (cod, ledger, description) VALUES ('JN', 'N', 'Journal'), ('RJ', 'N', 'Recurring journal'),
  ('AC', 'N', 'Accrual'), ('RA', 'N', 'Reversing accrual'), ('PA', 'N', 'Payment'), ('CP', 'N', 'Cheque payment')
  ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS nltrans (trans_no serial PRIMARY KEY, cod varchar(12), nominal_id varchar(12), cc varchar(10),
  source char(2), dat date, period date, batch integer, ref varchar(20), amount numeric(14,2), description varchar(60),
  accrual char(1), cleared char(1), deleted boolean DEFAULT false, tmp char(1), location smallint);
ALTER TABLE nltrans ADD COLUMN IF NOT EXISTS nominal_id varchar(12);
ALTER TABLE nltrans ADD COLUMN IF NOT EXISTS period date;
ALTER TABLE nltrans ADD COLUMN IF NOT EXISTS deleted boolean DEFAULT false;
-- nominal_id is the account code under a second name; a row written without it (or without a period) gets them here.
CREATE OR REPLACE FUNCTION nltrans_issue11_defaults() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
  NEW.nominal_id := coalesce(NEW.nominal_id, NEW.cod);
  NEW.cod := coalesce(NEW.cod, NEW.nominal_id);
  NEW.period := coalesce(NEW.period, date_trunc('month', NEW.dat)::date);
  NEW.deleted := coalesce(NEW.deleted, false);
  RETURN NEW;
END $$;
CREATE OR REPLACE TRIGGER nltrans_issue11_defaults BEFORE INSERT ON nltrans FOR EACH ROW EXECUTE FUNCTION nltrans_issue11_defaults();
CREATE TABLE IF NOT EXISTS nltrans_ext (nltrans_no integer PRIMARY KEY, date_cleared date);
CREATE TABLE IF NOT EXISTS recurring_journal (nsuk serial PRIMARY KEY, description varchar(40), source char(2),
  frequency integer NOT NULL DEFAULT 2, start_date date, next_post_date date);
CREATE TABLE IF NOT EXISTS rj_detail (nsuk serial PRIMARY KEY, journal integer, depot integer, note integer,
  debit_or_credit integer, transaction_type integer DEFAULT 0, vat_code integer DEFAULT 0, amount numeric(14,2),
  account_code varchar(12), bank_account varchar(12), cost_centre varchar(10), description varchar(60), ledger char(1),
  nominal_id varchar(12) DEFAULT '', payment_method varchar(10), reference varchar(20));
CREATE TABLE IF NOT EXISTS supplier (cod varchar(10) PRIMARY KEY, nam varchar(40), addr1 varchar(40), addr2 varchar(40),
  addr3 varchar(40), addr4 varchar(40), balance numeric(14,2) DEFAULT 0);
CREATE TABLE IF NOT EXISTS pledger (ser integer PRIMARY KEY, supplier varchar(10), dat date, typ integer, batch integer,
  amount numeric(14,2), os numeric(14,2), original numeric(14,2), vat numeric(14,2), ref varchar(20), your_ref varchar(20),
  source varchar(2));
CREATE TABLE IF NOT EXISTS sledger (ser integer PRIMARY KEY, depot smallint, cod varchar(10), dat date, typ integer,
  location integer, batch integer, amount numeric(14,2), vat numeric(14,2), os numeric(14,2), ref varchar(20),
  source varchar(2), description varchar(60), period date);
ALTER TABLE sledger ADD COLUMN IF NOT EXISTS depot smallint;
ALTER TABLE sledger ADD COLUMN IF NOT EXISTS cod varchar(10);
ALTER TABLE sledger ADD COLUMN IF NOT EXISTS period date;
-- the purchase ledger's current period (one row)
CREATE TABLE IF NOT EXISTS pparams (id integer PRIMARY KEY DEFAULT 1, current_period date NOT NULL);
INSERT INTO pparams (id, current_period) VALUES (1, date_trunc('month', current_date)::date) ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS pcost (ser serial PRIMARY KEY, pdesc varchar(12), reg varchar(12), asset_reg char(1),
  qty integer, unit_cost numeric(14,2), unit_depn numeric(14,2), dat date);
-- plant items matched against a journal posted to an asset register's suspense account
CREATE TABLE IF NOT EXISTS plant_match (nsuk serial PRIMARY KEY, pcost integer, batch integer, match_date date,
  asset_reg char(1));

-- == invoicing, online payment, mail (issue 12) ==

-- == credit control, sales enquiries (issue 13) ==

-- == stock (issue 14) ==
