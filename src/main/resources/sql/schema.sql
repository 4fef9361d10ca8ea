-- PostgreSQL schema for the hire system: the tables the jobs use and the rows the program needs to start.
-- Loaded by scripts/db-setup.sh. Each part of the program keeps its tables in its own section below.

-- == data-access core, settings, barcodes ==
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

-- == desktop framework, login ==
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

-- == picking apps ==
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

-- == template editor ==

-- == web part, imaging ==
-- Tables of the JPA entities in ie.torletec.hire.persist (unit JPointPersistencePU).
CREATE TABLE IF NOT EXISTS scanned_docket_type (code integer PRIMARY KEY, description varchar, short_description varchar);
INSERT INTO scanned_docket_type (code, description) VALUES (11, 'Contract'), (12, 'Return'), (13, 'Delivery'),
  (14, 'Changeover'), (15, 'Adjustment'), (16, 'Man Contract'), (17, 'Man Ret'), (21, 'Invoice'), (22, 'Credit Note'),
  (23, 'Delivery') ON CONFLICT (code) DO NOTHING;
CREATE TABLE IF NOT EXISTS imaging_barcode (nsuk integer GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, reference varchar NOT NULL,
  description varchar, desc1 varchar, desc2 varchar, created timestamp NOT NULL, verified char(1), docket_type_id integer);
CREATE TABLE IF NOT EXISTS ws_job_barcode_map (nsuk integer GENERATED BY DEFAULT AS IDENTITY PRIMARY KEY, ws_job_id integer NOT NULL,
  imagebarcodeid integer);
CREATE TABLE IF NOT EXISTS cust (depot smallint NOT NULL, cod varchar NOT NULL, nam varchar, add1 varchar, add2 varchar, add3 varchar,
  add4 varchar, statement char(1), last_pay numeric, last_paid date, hire_disc numeric NOT NULL DEFAULT 0,
  sales_disc numeric NOT NULL DEFAULT 0, suspend char(1), unallocated numeric, balance numeric, order_req char(1),
  account_type char(1), notes integer, price_cat char(1), calendar varchar, new_account char(1), bad_debt char(1) DEFAULT 'N',
  cc_status integer, credit_days integer, dat date, vat_exempt char(1), charge_fuel char(1), charge_deliv char(1),
  consolidate integer, staff integer NOT NULL DEFAULT 0, location smallint,
  id serial UNIQUE, policy varchar, vat_code smallint, credit_controller smallint, PRIMARY KEY (depot, cod)); -- last 4: columns of other areas
CREATE TABLE IF NOT EXISTS hmhead (doc_type smallint NOT NULL, doc_number integer NOT NULL, location smallint NOT NULL, dat date,
  tim time, manual_ref integer, notes smallint, requested timestamp, promised timestamp, completed timestamp,
  invoiced integer, work_list integer, status smallint, cod varchar, image_ref_id integer, depot smallint, cust varchar,
  hmhead_id serial UNIQUE, site_id integer, driver integer, operator smallint, -- last 4: columns of other areas
  PRIMARY KEY (doc_type, doc_number, location));
CREATE TABLE IF NOT EXISTS hmdetail (doc_type smallint NOT NULL, doc_number integer NOT NULL, contract_location integer NOT NULL,
  contract integer NOT NULL, contract_line integer NOT NULL, location smallint NOT NULL, qty integer, dayes integer,
  total_days integer, pdesc varchar, reg varchar, dat date, tim time, charge_period char(1), notes integer,
  PRIMARY KEY (doc_type, doc_number, contract_location, contract, contract_line, location));
CREATE TABLE IF NOT EXISTS hmsales (doc_type smallint NOT NULL, doc_number integer NOT NULL, contract_location integer NOT NULL,
  contract integer NOT NULL, contract_line integer NOT NULL, location smallint NOT NULL, product varchar, qty numeric,
  notes integer, PRIMARY KEY (doc_type, doc_number, contract_location, contract, contract_line, location));
CREATE TABLE IF NOT EXISTS hmdisposal (doc_type smallint NOT NULL, doc_number integer NOT NULL, contract_location integer NOT NULL,
  contract integer NOT NULL, contract_line integer NOT NULL, location smallint NOT NULL, qty integer, pdesc varchar,
  reg varchar, notes integer, PRIMARY KEY (doc_type, doc_number, contract_location, contract, contract_line, location));
CREATE TABLE IF NOT EXISTS sledger (ser integer PRIMARY KEY, dat date, tim time, typ integer, amount numeric, vat numeric,
  location integer, contract integer, ref varchar, os numeric, source varchar, batch integer, description varchar,
  txt integer, operator integer, invtype char(1), cash_nominal varchar, cash_invoice integer, depot smallint, cod varchar,
  period date);
CREATE TABLE IF NOT EXISTS supplier (cod varchar PRIMARY KEY, nam varchar, addr1 varchar, addr2 varchar, addr3 varchar,
  addr4 varchar, last_paid date, last_pay numeric, agreed numeric, balance numeric, turnover_ytd numeric,
  turnover_cm numeric, unallocated numeric, suspended char(1));
CREATE TABLE IF NOT EXISTS pledger (ser integer PRIMARY KEY, dat date, typ integer, amount numeric, os numeric, original numeric,
  vat numeric, ref varchar, your_ref varchar, conversion_rate numeric, locked char(1), source varchar, batch integer,
  payment_method integer, payment_processed integer, query_note_group integer, query_active integer, passed integer,
  payment_due_date date, po_invoice integer, bank_cleared integer, currency_os numeric, image_ref_id integer,
  supplier varchar);
CREATE TABLE IF NOT EXISTS pi_status (nsuk integer PRIMARY KEY, description varchar);
CREATE TABLE IF NOT EXISTS pi_head (nsuk integer PRIMARY KEY, date_entered date NOT NULL, status integer NOT NULL, notes integer,
  supplier_ref varchar, our_ref varchar NOT NULL, pledger_ser integer, goods numeric, vat numeric, total numeric);
CREATE TABLE IF NOT EXISTS po_head (nsuk integer PRIMARY KEY, date_entered timestamp NOT NULL, date_required date,
  date_promised date, date_ordered date, date_completed date, note integer, order_no integer NOT NULL,
  internal_note integer, auto_generated integer NOT NULL DEFAULT 0, completely_rcvd integer NOT NULL DEFAULT 0,
  completely_invd integer NOT NULL DEFAULT 0, deleted integer NOT NULL DEFAULT 0, lock_count integer NOT NULL DEFAULT 0,
  agreed_rate numeric, currency_rate numeric NOT NULL DEFAULT 1, contact integer, manual_ref varchar, cust_order integer);
CREATE TABLE IF NOT EXISTS po_detail (nsuk integer PRIMARY KEY, qty_ordered numeric NOT NULL DEFAULT 0,
  qty_received numeric NOT NULL DEFAULT 0, qty_invoiced numeric NOT NULL DEFAULT 0, unitcost_exp numeric NOT NULL DEFAULT 0,
  unitcost_act numeric NOT NULL DEFAULT 0, note integer, qty_returned numeric NOT NULL DEFAULT 0,
  complete smallint NOT NULL DEFAULT 0, line_type char(1) NOT NULL DEFAULT 'S', lock_count integer NOT NULL DEFAULT 0,
  vat_rate numeric NOT NULL DEFAULT 0, order_type integer NOT NULL DEFAULT 0, custorder_line integer, cod varchar,
  part_name integer, mileage integer, unitcost_exp_for numeric, unitcost_act_for numeric NOT NULL DEFAULT 0,
  po_head integer);
CREATE TABLE IF NOT EXISTS pi_detail (nsuk integer PRIMARY KEY, qty_invoiced numeric, vat_code integer NOT NULL DEFAULT 0,
  vat_rate numeric, expected_cost numeric, invoiced_cost numeric NOT NULL DEFAULT 0,
  adj_invoiced_cost numeric NOT NULL DEFAULT 0, allocated_cost numeric NOT NULL DEFAULT 0,
  passed_cost numeric NOT NULL DEFAULT 0, lock_count integer NOT NULL DEFAULT 0, product_class char(1) NOT NULL DEFAULT 'S',
  pi_head integer, po_detail integer);
CREATE TABLE IF NOT EXISTS gi_head (nsuk integer PRIMARY KEY, gi_number integer NOT NULL, date_received date,
  date_entered timestamp NOT NULL, delivery_ref varchar, inspected integer NOT NULL DEFAULT 0,
  lock_count integer NOT NULL DEFAULT 0, note integer, consignment_stock integer, chead_contract integer,
  chead_location integer, image_ref_id integer, supplier varchar);
CREATE TABLE IF NOT EXISTS gi_detail (nsuk integer PRIMARY KEY, date_received date NOT NULL,
  qty_received numeric NOT NULL DEFAULT 0, qty_invoiced numeric NOT NULL DEFAULT 0, qty_absorbed numeric NOT NULL DEFAULT 0,
  qty_returned numeric NOT NULL DEFAULT 0, qty_claimed numeric NOT NULL DEFAULT 0, qty_passed numeric NOT NULL DEFAULT 0,
  unit_net_cost numeric NOT NULL DEFAULT 0, costed integer NOT NULL DEFAULT 0, serial_number varchar,
  lock_count integer NOT NULL DEFAULT 0, original_gid integer NOT NULL DEFAULT 0, order_type integer, cod_contract integer,
  cod_lin integer, cod_location integer, gi_head integer, pi_detail integer, po_detail integer);
-- Stand-in for the outside scanning system's table is<flow> (flow "docs", JNDI repository/flow): which TIFF holds a barcode.
CREATE TABLE IF NOT EXISTS isdocs (number varchar PRIMARY KEY, folderid integer NOT NULL, imagefile varchar NOT NULL);

-- == plant and equipment ==
CREATE TABLE IF NOT EXISTS custsite (id serial UNIQUE, depot smallint NOT NULL, cust varchar(10) NOT NULL, site smallint NOT NULL,
  description varchar(40), add1 varchar(40), add2 varchar(40), add3 varchar(40), add4 varchar(40), active char(1) DEFAULT 'Y',
  calendar varchar(20), PRIMARY KEY (depot, cust, site));
CREATE TABLE IF NOT EXISTS calendar (nam varchar(20) NOT NULL, dat date NOT NULL, typ varchar(10));
CREATE TABLE IF NOT EXISTS hire_policy (nam varchar(20) PRIMARY KEY, from_to_after_calc smallint DEFAULT 0, up_to_last_day_only smallint DEFAULT 0,
  saturday_chargable smallint DEFAULT 0, sunday_chargable smallint DEFAULT 0, return_day_chargable smallint DEFAULT 0,
  max_charge integer DEFAULT 5, start_day_oddness smallint DEFAULT 0, time_out_reset time DEFAULT '09:00', flexi_time time DEFAULT '00:00',
  invoice_weeks integer DEFAULT 4, invoice_day integer DEFAULT 5);
INSERT INTO hire_policy (nam) VALUES ('NORMAL') ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS asset_reg (cod char(1) PRIMARY KEY, description varchar(40), non_capitalised smallint DEFAULT 0,
  nominal_depn_exp varchar(10), nominal_accum_depn varchar(10), nominal_suspense varchar(10));
INSERT INTO asset_reg VALUES ('H', 'Hire plant', 0, '8000', '0110', '0199') ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS hire_dept (nsuk serial PRIMARY KEY, descr varchar(40));
CREATE TABLE IF NOT EXISTS hire_dept_group (nsuk serial PRIMARY KEY, descr varchar(40), hire_dept integer REFERENCES hire_dept);
CREATE TABLE IF NOT EXISTS pdesc (cod varchar(20) PRIMARY KEY, id serial, typ char(1), desc1 varchar(40), desc2 varchar(40), desc3 varchar(40),
  vcode smallint, deposit numeric(12,2), nominal varchar(10), hireperiod varchar(10), dep_months smallint, selling_price numeric(12,2),
  msg_typ integer, asset_reg char(1), residual_value numeric(12,2));
CREATE TABLE IF NOT EXISTS pdesc_ext (pdesc varchar(20) PRIMARY KEY REFERENCES pdesc, dept_group integer REFERENCES hire_dept_group,
  auto_depreciate integer DEFAULT 1);
CREATE TABLE IF NOT EXISTS hrates (pdesc varchar(20), package varchar(20), tender varchar(20) DEFAULT 'STANDARD', week numeric(12,2));
CREATE TABLE IF NOT EXISTS pavail (pdesc varchar(20), location smallint, stat smallint, qty integer);
CREATE TABLE IF NOT EXISTS single_item_location (pdesc varchar(20), reg varchar(20), location smallint);
CREATE TABLE IF NOT EXISTS pcost (ser serial PRIMARY KEY, pdesc varchar(20), reg varchar(20), asset_reg char(1), qty integer,
  unit_cost numeric(12,4), unit_depn numeric(12,4), dat date);
CREATE TABLE IF NOT EXISTS phistory (nsuk serial PRIMARY KEY, typ smallint, pdesc varchar(20), reg varchar(20), asset_reg char(1),
  pcost integer, cust varchar(10), depot smallint, supp varchar(10), qty integer, unit_cost numeric(12,4), unit_depn numeric(12,4),
  unit_sell numeric(12,4), unit_plondi numeric(12,4), invoice_ref varchar(20), dat date, location smallint, nominal_period date, sales_period date);
CREATE TABLE IF NOT EXISTS pmoves (nsuk serial PRIMARY KEY, typ integer, pdesc varchar(20), reg varchar(20), qty integer DEFAULT 1,
  from_loc smallint, to_loc smallint, contract integer DEFAULT 0, lin smallint, depot smallint, cust varchar(10), site integer,
  txt varchar(60), whenn timestamp DEFAULT now(), operator smallint);
CREATE TABLE IF NOT EXISTS plant_status (nsuk integer PRIMARY KEY, description varchar(40));
INSERT INTO plant_status VALUES (1,'Available'),(2,'On Hire'),(3,'In Repair'),(4,'Off Hire'),(5,'Reserved'),(7,'Sold'),(8,'In Transfer'),
  (9,'Disposed'),(11,'Post Hire Inspection'),(20,'Booked Out'),(100,'Third Party Repair') ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS single_item_status (from_stat smallint, to_stat smallint, PRIMARY KEY (from_stat, to_stat));
INSERT INTO single_item_status VALUES (1,3),(1,100),(3,1),(3,100),(11,1),(11,3),(11,100),(100,1),(100,3) ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS chead (nsuk serial UNIQUE, location smallint NOT NULL, contract integer NOT NULL, depot smallint, cust varchar(10),
  site smallint DEFAULT 0, dat date, tim time, date_from date, order_no varchar(20), manual_ref integer, deposit numeric(12,2) DEFAULT 0,
  policy varchar(20), calendar varchar(20), operator smallint, contact integer DEFAULT 0, notes integer, internal_notes integer,
  goods numeric(12,2) DEFAULT 0, vat numeric(12,2) DEFAULT 0, tot numeric(12,2) DEFAULT 0, price_list integer DEFAULT 0, status smallint DEFAULT 0,
  PRIMARY KEY (location, contract));
CREATE TABLE IF NOT EXISTS chdetail (id serial UNIQUE, location smallint NOT NULL, contract integer NOT NULL, lin smallint NOT NULL,
  already_charged smallint DEFAULT 0, credit smallint DEFAULT 0, depot smallint, operator smallint, package_seq smallint, vcode smallint,
  already_invoiced numeric(12,2), day1 numeric(12,2), day2 numeric(12,2), day3 numeric(12,2), day4 numeric(12,2), day5 numeric(12,2),
  day6 numeric(12,2), discount numeric(8,2), half_day numeric(12,2), hr numeric(12,2), min_charge numeric(12,2), month numeric(12,2),
  same numeric(12,2), week numeric(12,2), weekend numeric(12,2), days_on_hire integer, notes integer, picked integer, qty integer,
  charge_period varchar(1), cust varchar(10), package_name varchar(20), pdesc varchar(20), pricetype varchar(2), reg varchar(20),
  date_due_back date, date_from date, date_started date, time_out time, PRIMARY KEY (contract, lin, location));
CREATE TABLE IF NOT EXISTS chdetailext (location smallint, contract integer, lin smallint, status integer, prev_status integer,
  charge_line integer, length numeric(10,2), width numeric(10,2), height numeric(10,2), date_in date, PRIMARY KEY (location, contract, lin));
CREATE TABLE IF NOT EXISTS ioh_chdetail (LIKE chdetail INCLUDING DEFAULTS);
CREATE TABLE IF NOT EXISTS nlbatch (batch_number serial PRIMARY KEY, source char(2), ledger char(1), location smallint, dat date,
  period date, stat char(1), total numeric(14,2) DEFAULT 0);
CREATE TABLE IF NOT EXISTS nltrans (trans_no serial PRIMARY KEY, cod varchar(10), nominal_id varchar(10), cc varchar(10), source char(2),
  dat date, period date, batch integer, ref varchar(40), amount numeric(14,2), description varchar(60), accrual varchar(1),
  cleared varchar(1), tmp varchar(1), location smallint, deleted boolean DEFAULT false);
CREATE TABLE IF NOT EXISTS period_map (period date PRIMARY KEY, boy_period date);
CREATE TABLE IF NOT EXISTS dparams (cod smallint PRIMARY KEY, current_period date);
INSERT INTO dparams VALUES (1, date_trunc('month', current_date)::date) ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS config_option (nam varchar(60) PRIMARY KEY, int_value integer, string_value varchar(200));
INSERT INTO config_option (nam, int_value) SELECT k, 0 FROM unnest(ARRAY['isRestrictDepotInCalculationToWorkstationDepot',
  'isOrderReturnLinesBySiteDeptDeptGroup','isOrderingProductPriceListByName','isUsingExternalNoteOnInvoice','useQuotationOrOrderDateForDelivery',
  'enableEmailInBackOfficeDialog','defaultToFirstSiteInBusinessDocument','sendByEmailIFAddressIsPresent','addMultipleJobsToContract',
  'defaultPlantStatusRepToDepot','defaultToSmartcardForPayment','remindToCheckSiteOnContract','remindToCheckSiteOnDocket',
  'noTotalEditIfThereAreBundles','includeOverbookedInPlantStatus','showUnitCostInPlantStatus','doNotShowPluOnJobReport',
  'doNotShowsSuspendedDeliveries','doNotPrintCertLogos','doNotUseModalObjectJobReportStyle','plantStatusOrderChanged',
  'isStrictSigningEnabled','isCourierOtherOptionDisabled']) k ON CONFLICT DO NOTHING;
INSERT INTO config_option VALUES ('webproductUploadBatchDelayInMinutes', 10, NULL), ('isShowChangePlantStatusDialog', 1, NULL),
  ('deleteButtonTextForReturn', NULL, 'Delete') ON CONFLICT DO NOTHING;
-- Workshop jobs as the plant utilisation enquiries read them (the same definition as the workshop jobs)
CREATE TABLE IF NOT EXISTS ws_job (nsuk serial PRIMARY KEY, project char(1) DEFAULT 'N', asset_reg char(1), pdesc varchar(20), cod varchar(20),
  product_type integer, customer_serial integer, override_description varchar(60), fuel_text varchar(60), note_text text, depot smallint,
  cust varchar(10), site smallint DEFAULT 0, contact integer, job_type integer, status smallint DEFAULT 1, engineer integer, location smallint,
  scheduled_date date, scheduled_time time, start_date date, start_time time, completed_date date, completed_time time,
  chargeable char(1) DEFAULT 'Y', invoiced char(1) DEFAULT 'N', manual_ref integer DEFAULT 0, cost numeric(12,2) DEFAULT 0);
-- jp_period(d): the sales period (first day of the month) a date falls in
CREATE OR REPLACE FUNCTION jp_period(d date) RETURNS date AS $$ SELECT date_trunc('month', d)::date $$ LANGUAGE sql IMMUTABLE;
-- asatdate(d): the session table temp_pcost holds the pcost rows bought by d, with depreciation posted after d's period taken off
CREATE OR REPLACE FUNCTION asatdate(d date) RETURNS void AS $$
BEGIN
  DROP TABLE IF EXISTS temp_pcost;
  CREATE TEMP TABLE temp_pcost AS
    SELECT pc.ser, pc.pdesc, pc.reg, pc.asset_reg, pc.qty, pc.unit_cost, pc.unit_depn - coalesce((SELECT sum(ph.unit_depn) FROM phistory ph
      WHERE ph.pcost = pc.ser AND ph.typ = 4 AND ph.sales_period > d), 0) AS unit_depn, pc.dat
    FROM pcost pc WHERE pc.dat <= d;
END $$ LANGUAGE plpgsql;

-- == contracts ==
-- Contract sale and disposal lines, contract header extension, notes, VAT, products, contacts, links and caches.
CREATE TABLE IF NOT EXISTS codetail (id serial UNIQUE, location smallint NOT NULL, contract integer NOT NULL, lin smallint NOT NULL,
  product varchar(20), product_type integer, description varchar(60), qty numeric(12,3) DEFAULT 1, unit_sell numeric(12,4) DEFAULT 0,
  unit_cost numeric(12,4) DEFAULT 0, list_price numeric(12,4) DEFAULT 0, vcode smallint DEFAULT 1, vrate numeric(6,2), vat numeric(12,2),
  goods numeric(12,2), cust varchar(10), depot smallint, operator smallint, notes integer, invoice_when char(1), date_started date,
  already_invoiced numeric(12,2) DEFAULT 0, PRIMARY KEY (location, contract, lin));
CREATE TABLE IF NOT EXISTS cdisposal (id serial UNIQUE, location smallint NOT NULL, contract integer NOT NULL, lin smallint NOT NULL,
  pdesc varchar(20), reg varchar(20), qty integer DEFAULT 1, unit_sell numeric(12,4) DEFAULT 0, vcode smallint DEFAULT 1, vrate numeric(6,2),
  vat numeric(12,2), goods numeric(12,2), cust varchar(10), depot smallint, notes integer, PRIMARY KEY (location, contract, lin));
CREATE TABLE IF NOT EXISTS cheadext (location smallint NOT NULL, contract integer NOT NULL, signed char(1), collection_note integer,
  PRIMARY KEY (location, contract));
CREATE TABLE IF NOT EXISTS full_chead (contract integer, location smallint);
CREATE TABLE IF NOT EXISTS hmheadext (hmhead_id integer PRIMARY KEY, truck varchar(20), note integer);
CREATE TABLE IF NOT EXISTS pmsg (msg_typ integer PRIMARY KEY, msg text);
CREATE TABLE IF NOT EXISTS notes (note serial PRIMARY KEY, txt text);
CREATE TABLE IF NOT EXISTS vat (cod smallint PRIMARY KEY, rate numeric(6,2) NOT NULL DEFAULT 0, description varchar(40));
INSERT INTO vat (cod, rate, description) VALUES (0, 0, 'Zero rated'), (1, 23, 'Standard') ON CONFLICT DO NOTHING;
CREATE TABLE IF NOT EXISTS product (nsuk serial PRIMARY KEY, cod varchar(20) UNIQUE, description varchar(60), vcode smallint DEFAULT 1,
  service char(1) DEFAULT 'N');
CREATE TABLE IF NOT EXISTS product_type (nsuk serial PRIMARY KEY, plu varchar(20) UNIQUE, descr varchar(60), product integer,
  curr_sell_price numeric(12,4), curr_vat_price numeric(12,4), redundant char(1) DEFAULT 'N', unit_cost numeric(12,4));
ALTER TABLE product ADD COLUMN IF NOT EXISTS service char(1) DEFAULT 'N';
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS curr_sell_price numeric(12,4), ADD COLUMN IF NOT EXISTS curr_vat_price numeric(12,4),
  ADD COLUMN IF NOT EXISTS redundant char(1) DEFAULT 'N', ADD COLUMN IF NOT EXISTS unit_cost numeric(12,4);
CREATE TABLE IF NOT EXISTS pt_serial (nsuk serial PRIMARY KEY, product_type integer, serial_no varchar(40), location smallint,
  contract integer, contract_line smallint);
CREATE TABLE IF NOT EXISTS contact (nsuk serial PRIMARY KEY, depot smallint, cod varchar(10), nam varchar(40), email varchar(80),
  phone varchar(30), typ char(1), deleted char(1) DEFAULT 'N');
CREATE TABLE IF NOT EXISTS cust_disc_structure (nsuk serial PRIMARY KEY, depot smallint, cod varchar(10), hire_disc numeric(8,2),
  sales_disc numeric(8,2));
CREATE TABLE IF NOT EXISTS depot_ext (depot_id smallint PRIMARY KEY, email varchar(80));
CREATE TABLE IF NOT EXISTS price_list (cod integer PRIMARY KEY, description varchar(40));
CREATE TABLE IF NOT EXISTS so_dd_rental (o_rental integer, chd_location smallint, chd_contract integer, chd_lin smallint,
  PRIMARY KEY (chd_location, chd_contract, chd_lin));
CREATE TABLE IF NOT EXISTS so_dd_sale (o_sale integer, cod_location smallint, cod_contract integer, cod_lin smallint,
  PRIMARY KEY (cod_location, cod_contract, cod_lin));
CREATE TABLE IF NOT EXISTS custord (nsuk serial PRIMARY KEY, location smallint, order_number integer, depot smallint, cust varchar(10),
  site smallint DEFAULT 0, order_no varchar(20), contact integer DEFAULT 0, date_entered date, date_from date, operator smallint,
  status smallint DEFAULT 0, goods numeric(12,2) DEFAULT 0, vat numeric(12,2) DEFAULT 0, tot numeric(12,2) DEFAULT 0,
  deposit numeric(12,2) DEFAULT 0, price_list integer DEFAULT 0, calendar varchar(20), policy varchar(20), notes integer, internal_notes integer);
CREATE TABLE IF NOT EXISTS custord_rental (nsuk serial PRIMARY KEY, custord integer, lin smallint, pdesc varchar(20), reg varchar(20),
  qty integer DEFAULT 1, week numeric(12,2), date_from date, date_due_back date);
CREATE TABLE IF NOT EXISTS pl_trans_type (cod smallint PRIMARY KEY, description varchar(40));
CREATE TABLE IF NOT EXISTS pledgerext (pledger_ser integer PRIMARY KEY, note integer);
CREATE TABLE IF NOT EXISTS purchase_allocator (nsuk serial PRIMARY KEY, allocation integer, pledger_ser integer, amount numeric(12,2));
CREATE TABLE IF NOT EXISTS purchase_allocatee (nsuk serial PRIMARY KEY, allocation integer, pledger_ser integer, amount numeric(12,2));
CREATE TABLE IF NOT EXISTS purchase_allocation (nsuk serial PRIMARY KEY, allocation integer, pledger_ser integer, amount numeric(12,2));
CREATE TABLE IF NOT EXISTS purchase_allocation_ext (nsuk serial PRIMARY KEY, allocation integer, pledger_ser integer, amount numeric(12,2));
CREATE TABLE IF NOT EXISTS chdetail_dtwr (id serial PRIMARY KEY, chdetail_id integer, day_to_week_ratio_hdr_id integer);
CREATE TABLE IF NOT EXISTS chdetail_location (contract integer, lin smallint, location smallint, customer_location_id integer DEFAULT 0,
  PRIMARY KEY (contract, lin, location));
CREATE TABLE IF NOT EXISTS customer_location (id serial PRIMARY KEY, depot smallint, cust varchar(10), description varchar(60));
CREATE TABLE IF NOT EXISTS codetail_dimension (id serial PRIMARY KEY, location smallint, contract integer, lin smallint,
  length numeric(10,2), width numeric(10,2), height numeric(10,2));
CREATE TABLE IF NOT EXISTS codetail_feature_xref (id serial PRIMARY KEY, location smallint, contract integer, lin smallint, feature varchar(40));
CREATE TABLE IF NOT EXISTS day_to_week_ratio_hdr (id serial PRIMARY KEY, description varchar(40));
CREATE TABLE IF NOT EXISTS day_to_week_ratio_dtl (id serial PRIMARY KEY, hdr_id integer, week_no integer DEFAULT 1, day1 numeric(6,2),
  day2 numeric(6,2), day3 numeric(6,2), day4 numeric(6,2), day5 numeric(6,2), day6 numeric(6,2));
CREATE TABLE IF NOT EXISTS non_disc_item (id serial PRIMARY KEY, pdesc_asset_reg char(1), pdesc_cod varchar(20));
CREATE TABLE IF NOT EXISTS pdesc_safety_message (id serial PRIMARY KEY, pdesc_id integer, message text);
CREATE TABLE IF NOT EXISTS sigcap_queue (id serial PRIMARY KEY, hmhead_id integer, status integer DEFAULT 0, created timestamp DEFAULT now());
ALTER TABLE hmhead ADD COLUMN IF NOT EXISTS pdesc varchar(20);
-- price types are tender names such as 'STANDARD' (Chdetail.initialise)
ALTER TABLE chdetail ALTER COLUMN pricetype TYPE varchar(20);
ALTER TABLE ioh_chdetail ALTER COLUMN pricetype TYPE varchar(20);
-- The default cash customer of depot 1 (ProcessNewContract.loadDefaultCashCustomer reads depot.default_cash).
INSERT INTO cust (depot, cod, nam, account_type) VALUES (1, 'CASH', 'Cash Sales', 'C') ON CONFLICT DO NOTHING;
UPDATE depot SET default_cash = 'CASH' WHERE cod = 1 AND default_cash IS NULL;
-- hire_docket(docket, type, location): the docket's header with each rental (line type 1), sale (2) and
-- disposal (3) line, header only when it has none; the 41 columns of HireDocketReportProcess.
CREATE OR REPLACE FUNCTION hire_docket(docket integer, dtype integer, loc integer) RETURNS TABLE (doc_type_desc text,
  doc_type integer, doc_number integer, dat date, tim time, location integer, location_desc text, operator integer, operator_name text,
  manual_ref integer, depot integer, cust_cod text, cust_name text, cust_add1 text, cust_add2 text, cust_add3 text, cust_add4 text,
  header_note text, requested timestamp, promised timestamp, completed timestamp, invoiced integer, driver integer, driver_name text,
  status integer, site integer, site_desc text, deposit numeric, line_type integer, cont_location integer, contract integer,
  contract_line integer, qty integer, days integer, total_days integer, code text, description text, charge_period text,
  line_note text, charge_rate numeric, order_no text) AS $$
BEGIN
  RETURN QUERY
  SELECT CASE h.doc_type WHEN 1 THEN 'Delivery' WHEN 2 THEN 'Return' WHEN 3 THEN 'Delivery' WHEN 5 THEN 'Transfer From'
      WHEN 6 THEN 'Transfer To' WHEN 7 THEN 'Off-Hire' WHEN 17 THEN 'Reverse Off-Hire' WHEN 27 THEN 'Collection'
      WHEN 37 THEN 'Reverse Collection' ELSE 'Docket ' || h.doc_type END,
    h.doc_type::integer, h.doc_number, h.dat, h.tim, h.location::integer, dp.descr::text, h.operator::integer, o.username::text,
    h.manual_ref, h.depot::integer, h.cust::text, c.nam::text, c.add1::text, c.add2::text, c.add3::text, c.add4::text, hn.txt,
    h.requested, h.promised, h.completed, h.invoiced, h.driver, dr.name::text, h.status::integer, cs.site::integer,
    cs.description::text, ch.deposit, l.line_type, l.cl, l.contract, l.line, l.qty, l.dayes, l.total_days, l.code, l.descr,
    l.charge_period, ln.txt, l.rate, ch.order_no::text
  FROM hmhead h
  LEFT JOIN depot dp ON dp.cod = h.location
  LEFT JOIN operator o ON o.cod = h.operator
  LEFT JOIN cust c ON c.depot = h.depot AND c.cod = h.cust
  LEFT JOIN notes hn ON hn.note = h.notes
  LEFT JOIN driver dr ON dr.nsuk = h.driver
  LEFT JOIN custsite cs ON cs.id = h.site_id
  LEFT JOIN LATERAL (
    SELECT 1 AS line_type, d.contract_location::integer AS cl, d.contract, d.contract_line::integer AS line, d.qty, d.dayes, d.total_days,
      (d.pdesc || coalesce(d.reg, ''))::text AS code, p.desc1::text AS descr, d.charge_period::text AS charge_period, d.notes AS note,
      (SELECT CASE r.charge_period WHEN 'W' THEN r.week WHEN 'H' THEN r.hr WHEN 'F' THEN r.half_day WHEN 'S' THEN r.same ELSE r.day1 END
         FROM chdetail r WHERE r.location = d.contract_location AND r.contract = d.contract AND r.lin = d.contract_line) AS rate
    FROM hmdetail d LEFT JOIN pdesc p ON p.cod = d.pdesc
    WHERE d.doc_type = h.doc_type AND d.doc_number = h.doc_number AND d.location = h.location
    UNION ALL
    SELECT 2, s.contract_location::integer, s.contract, s.contract_line::integer, s.qty::integer, 0, 0, s.product::text, pr.description::text,
      NULL::text, s.notes, (SELECT t.unit_sell FROM codetail t WHERE t.location = s.contract_location AND t.contract = s.contract
         AND t.lin = s.contract_line)
    FROM hmsales s LEFT JOIN product pr ON pr.cod = s.product
    WHERE s.doc_type = h.doc_type AND s.doc_number = h.doc_number AND s.location = h.location
    UNION ALL
    SELECT 3, x.contract_location::integer, x.contract, x.contract_line::integer, x.qty, 0, 0, (x.pdesc || coalesce(x.reg, ''))::text,
      p.desc1::text, NULL::text, x.notes, NULL::numeric
    FROM hmdisposal x LEFT JOIN pdesc p ON p.cod = x.pdesc
    WHERE x.doc_type = h.doc_type AND x.doc_number = h.doc_number AND x.location = h.location) l ON true
  LEFT JOIN notes ln ON ln.note = l.note
  LEFT JOIN chead ch ON ch.location = coalesce(l.cl, h.location) AND ch.contract = l.contract
  WHERE h.doc_number = docket AND h.doc_type = dtype AND h.location = loc
  ORDER BY l.line_type, l.line;
END $$ LANGUAGE plpgsql STABLE;
-- chdetail's previous values (AuditChdetail), once chdetail exists
DO $$ BEGIN
  IF to_regclass('chdetail') IS NOT NULL THEN
    CREATE TABLE IF NOT EXISTS audit_chdetail (LIKE chdetail);
    ALTER TABLE audit_chdetail ADD COLUMN IF NOT EXISTS audit_operator smallint, ADD COLUMN IF NOT EXISTS audit_timestamp timestamp,
      ADD COLUMN IF NOT EXISTS audit_type integer;
  END IF;
END $$;

-- == opportunities, quotations, scaffolding ==
-- Quotations and opportunities (q_head.typ 'Q' / 'O'): sale lines in q_detail (printed by rptQuotation),
-- rental lines in q_rental; numbered from depot.quote_no.
CREATE TABLE IF NOT EXISTS q_head (nsuk serial UNIQUE, quote_number integer NOT NULL, location smallint NOT NULL, depot smallint,
  cust varchar(10), note integer DEFAULT 0, dat date, typ char(1) DEFAULT 'Q', site smallint DEFAULT 0, order_no varchar(20),
  contact integer DEFAULT 0, operator smallint, goods numeric(12,2) DEFAULT 0, vat numeric(12,2) DEFAULT 0,
  tot numeric(12,2) DEFAULT 0, status smallint DEFAULT 0, PRIMARY KEY (location, quote_number));
CREATE TABLE IF NOT EXISTS q_detail (quote_number integer NOT NULL, location smallint NOT NULL, lin smallint NOT NULL,
  product_type integer, product varchar(20), description varchar(60), unit_sell numeric(12,4) DEFAULT 0, unit_cost numeric(12,4) DEFAULT 0,
  list_price numeric(12,4) DEFAULT 0, qty integer DEFAULT 1, vcode smallint DEFAULT 1, vrate numeric(6,2), notes integer DEFAULT 0,
  PRIMARY KEY (location, quote_number, lin));
CREATE TABLE IF NOT EXISTS q_rental (quote_number integer NOT NULL, location smallint NOT NULL, lin smallint NOT NULL,
  pdesc varchar(20), reg varchar(20), qty integer DEFAULT 1, charge_period varchar(1), pricetype varchar(20), hr numeric(12,2),
  half_day numeric(12,2), same numeric(12,2), day1 numeric(12,2), day2 numeric(12,2), day3 numeric(12,2), day4 numeric(12,2),
  day5 numeric(12,2), day6 numeric(12,2), week numeric(12,2), month numeric(12,2), weekend numeric(12,2), min_charge numeric(12,2),
  discount numeric(8,2), vcode smallint DEFAULT 1, notes integer DEFAULT 0, date_from date, date_due_back date, time_out time,
  PRIMARY KEY (location, quote_number, lin));
ALTER TABLE depot ADD COLUMN IF NOT EXISTS quote_no integer DEFAULT 0;
-- The rate card of an equipment type per tender (RentalLineManager), with its day-to-week ratio.
ALTER TABLE hrates ADD COLUMN IF NOT EXISTS hr numeric(12,2), ADD COLUMN IF NOT EXISTS half_day numeric(12,2),
  ADD COLUMN IF NOT EXISTS same numeric(12,2), ADD COLUMN IF NOT EXISTS day1 numeric(12,2), ADD COLUMN IF NOT EXISTS day2 numeric(12,2),
  ADD COLUMN IF NOT EXISTS day3 numeric(12,2), ADD COLUMN IF NOT EXISTS day4 numeric(12,2), ADD COLUMN IF NOT EXISTS day5 numeric(12,2),
  ADD COLUMN IF NOT EXISTS day6 numeric(12,2), ADD COLUMN IF NOT EXISTS month numeric(12,2), ADD COLUMN IF NOT EXISTS weekend numeric(12,2),
  ADD COLUMN IF NOT EXISTS min_charge numeric(12,2), ADD COLUMN IF NOT EXISTS day_to_week_ratio_hdr_id integer;
-- The fuel product (product_type.plu) charged with each handed-over rental of an equipment type.
CREATE TABLE IF NOT EXISTS fuel (pdesc varchar(20) PRIMARY KEY, fuel_type varchar(20));
-- Scaffolding dockets: handover (doc_type 11) and strike (12), linked to their contract and hire docket.
CREATE TABLE IF NOT EXISTS scaffolding_docket (nsuk serial PRIMARY KEY, docket_number integer, doc_type smallint, dat date,
  location smallint, contract integer, hm_doc_number integer, depot smallint, cust varchar(10), site smallint DEFAULT 0,
  description varchar(60));

-- == workshop jobs ==
CREATE TABLE IF NOT EXISTS worker (nsuk serial PRIMARY KEY, name varchar(40), role varchar(20), cost_per_hour numeric(12,2) DEFAULT 0);
CREATE TABLE IF NOT EXISTS ws_task_status (nsuk integer PRIMARY KEY, description varchar(30));
INSERT INTO ws_task_status (nsuk, description) VALUES (1, 'New'), (2, 'Assigned'), (3, 'In progress'), (4, 'On hold'),
  (5, 'Awaiting parts'), (6, 'Cancelled'), (7, 'Complete') ON CONFLICT (nsuk) DO NOTHING;
CREATE TABLE IF NOT EXISTS ws_job_type (nsuk serial PRIMARY KEY, description varchar(40), product_type integer);
CREATE TABLE IF NOT EXISTS ws_task (nsuk serial PRIMARY KEY, description varchar(60));
CREATE TABLE IF NOT EXISTS customer_serial (nsuk serial PRIMARY KEY, depot smallint, cust varchar(10), product_type integer,
  serial_no varchar(40));
CREATE TABLE IF NOT EXISTS ws_job_tasks (nsuk serial PRIMARY KEY, job integer NOT NULL, task integer, status integer);
CREATE TABLE IF NOT EXISTS ws_spares_used (nsuk serial PRIMARY KEY, job integer, task integer, plu varchar(20),
  description varchar(60), supplier_ref varchar(20), unit_cost numeric(12,4), quantity numeric(12,3));
CREATE TABLE IF NOT EXISTS ws_engineer_time (nsuk serial PRIMARY KEY, job integer, engineer integer, hours_worked numeric(8,2));
CREATE TABLE IF NOT EXISTS ws_engineer_time_by_date (nsuk serial PRIMARY KEY, job integer, engineer integer, date date,
  hours_worked numeric(8,2), cost_per_hour numeric(12,2), invoice_per_hour numeric(12,2));
CREATE TABLE IF NOT EXISTS ws_job_chead (nsuk serial PRIMARY KEY, ws_job integer UNIQUE, location smallint, contract integer);
CREATE TABLE IF NOT EXISTS ws_job_loan_chdetail_map (ws_job_id integer, location smallint, contract integer, lin smallint);
CREATE TABLE IF NOT EXISTS ws_job_accessory (nsuk serial PRIMARY KEY, ws_job_id integer, plu varchar(20), description varchar(60),
  qty numeric(12,3));
CREATE TABLE IF NOT EXISTS job_certificate_text (nsuk serial PRIMARY KEY, title varchar(60), text_body text,
  next_period integer DEFAULT 12, equipment_used varchar(200));
CREATE TABLE IF NOT EXISTS ws_job_certificate_text_map (ws_job_id integer PRIMARY KEY, job_certificate_text_id integer);
CREATE TABLE IF NOT EXISTS stolen_property_details (nsuk serial PRIMARY KEY, serial_no varchar(40), description varchar(60),
  reported_by varchar(40), reported_date date, reference varchar(40));
CREATE TABLE IF NOT EXISTS operator_meta_data (nsuk serial PRIMARY KEY, key varchar(30), attribute varchar(30), value varchar(60));
CREATE TABLE IF NOT EXISTS ws_job_to_sigcap_queue_map (nsuk serial PRIMARY KEY, ws_job_id integer UNIQUE, sigcap_queue_id integer);
CREATE TABLE IF NOT EXISTS ws_meter (nsuk serial PRIMARY KEY, asset_reg char(1), pdesc varchar(20), cod varchar(20),
  product_type_id integer, named_meter integer, last_read_date date);
CREATE TABLE IF NOT EXISTS ws_meter_readings (nsuk serial PRIMARY KEY, plant_meter integer, reading_value numeric(14,2),
  reading_date date, reading_time time, read_by integer, pdesc varchar(20), cod varchar(20), asset_reg char(1), job integer);
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS classification varchar(10);
ALTER TABLE sigcap_queue ADD COLUMN IF NOT EXISTS ws_job_id integer, ADD COLUMN IF NOT EXISTS filename varchar(200),
  ADD COLUMN IF NOT EXISTS created timestamp DEFAULT now();

-- == nominal ledger ==
ALTER TABLE nominal ADD COLUMN IF NOT EXISTS trading char(1) DEFAULT 'N';
CREATE TABLE IF NOT EXISTS ccentre (cod varchar(10) PRIMARY KEY, description varchar(40));
CREATE TABLE IF NOT EXISTS source (cod char(2) PRIMARY KEY, ledger char(1), description varchar(40));
INSERT INTO source (cod, ledger, description) VALUES ('JN', 'N', 'Journal'), ('RJ', 'N', 'Recurring journal'),
  ('AC', 'N', 'Accrual'), ('RA', 'N', 'Reversing accrual'), ('PA', 'N', 'Payment'), ('CP', 'N', 'Cheque payment')
  ON CONFLICT DO NOTHING;
ALTER TABLE nltrans ADD COLUMN IF NOT EXISTS nominal_id varchar(12);
ALTER TABLE nltrans ADD COLUMN IF NOT EXISTS period date;
ALTER TABLE nltrans ADD COLUMN IF NOT EXISTS deleted boolean DEFAULT false;
-- nominal_id is the account code under a second name; a row written without it (or without a period) gets them here.
CREATE OR REPLACE FUNCTION nltrans_defaults() RETURNS trigger LANGUAGE plpgsql AS $$
BEGIN
  NEW.nominal_id := coalesce(NEW.nominal_id, NEW.cod);
  NEW.cod := coalesce(NEW.cod, NEW.nominal_id);
  NEW.period := coalesce(NEW.period, date_trunc('month', NEW.dat)::date);
  NEW.deleted := coalesce(NEW.deleted, false);
  RETURN NEW;
END $$;
CREATE OR REPLACE TRIGGER nltrans_defaults BEFORE INSERT ON nltrans FOR EACH ROW EXECUTE FUNCTION nltrans_defaults();
CREATE TABLE IF NOT EXISTS nltrans_ext (nltrans_no integer PRIMARY KEY, date_cleared date);
CREATE TABLE IF NOT EXISTS recurring_journal (nsuk serial PRIMARY KEY, description varchar(40), source char(2),
  frequency integer NOT NULL DEFAULT 2, start_date date, next_post_date date);
CREATE TABLE IF NOT EXISTS rj_detail (nsuk serial PRIMARY KEY, journal integer, depot integer, note integer,
  debit_or_credit integer, transaction_type integer DEFAULT 0, vat_code integer DEFAULT 0, amount numeric(14,2),
  account_code varchar(12), bank_account varchar(12), cost_centre varchar(10), description varchar(60), ledger char(1),
  nominal_id varchar(12) DEFAULT '', payment_method varchar(10), reference varchar(20));
ALTER TABLE sledger ADD COLUMN IF NOT EXISTS depot smallint;
ALTER TABLE sledger ADD COLUMN IF NOT EXISTS cod varchar(10);
ALTER TABLE sledger ADD COLUMN IF NOT EXISTS period date;
-- the purchase ledger's current period (one row)
CREATE TABLE IF NOT EXISTS pparams (id integer PRIMARY KEY DEFAULT 1, current_period date NOT NULL);
INSERT INTO pparams (id, current_period) VALUES (1, date_trunc('month', current_date)::date) ON CONFLICT DO NOTHING;
-- plant items matched against a journal posted to an asset register's suspense account
CREATE TABLE IF NOT EXISTS plant_match (nsuk serial PRIMARY KEY, pcost integer, batch integer, match_date date,
  asset_reg char(1));

-- == invoicing, online payment, mail ==
-- invoices: header (ihead), hire lines (ihdetail), sale lines (iodetail), docket links (inv_details); lines join on
-- (doc_type, location, ref, cust, ac_location); ac_location is the customer's depot.
CREATE TABLE IF NOT EXISTS ihead (nsuk serial UNIQUE, doc_type char(2) NOT NULL, location smallint NOT NULL, ref integer NOT NULL,
  ac_location smallint, cust varchar(10), site smallint DEFAULT 0, operator smallint, contract integer DEFAULT 0, return_docket integer,
  manual integer, note integer, sales_rep integer, goods numeric(12,2) DEFAULT 0, vat numeric(12,2) DEFAULT 0, tot numeric(12,2) DEFAULT 0,
  period date, dat date, cc varchar(10), credited varchar(1), delivery_1 varchar(60), delivery_2 varchar(60), order_no varchar(20),
  printed varchar(1), typ varchar(1), PRIMARY KEY (doc_type, location, ref));
CREATE TABLE IF NOT EXISTS ihdetail (nsuk serial PRIMARY KEY, doc_type char(2), location smallint, ref integer, ac_location smallint,
  cust varchar(10), lin smallint, contract integer, contract_line integer, plant_desc varchar(20), plant_ref varchar(20), qty integer,
  date_from date, date_to date, dayes numeric(8,2), goods numeric(12,2), vat numeric(12,2), vcode smallint, note integer);
CREATE TABLE IF NOT EXISTS iodetail (nsuk serial PRIMARY KEY, doc_type char(2), location smallint, ref integer, ac_location smallint,
  cust varchar(10), lin smallint, contract integer, contract_line integer, product varchar(20), description varchar(60),
  qty numeric(10,2), unit_price numeric(12,2), goods numeric(12,2), vat numeric(12,2), vcode smallint, cost numeric(12,2) DEFAULT 0,
  note integer);
CREATE TABLE IF NOT EXISTS inv_details (nsuk serial PRIMARY KEY, idetail_line integer, docket_number integer, ref integer,
  contract integer, site smallint, docket_type smallint, location smallint, line_number smallint, contract_location smallint,
  ac_location smallint, doc_date date, cust varchar(10), doc_type varchar(2), idetail_type varchar(1));
-- site sales per product and period
CREATE TABLE IF NOT EXISTS sitesa (product varchar(20) NOT NULL, cod varchar(10) NOT NULL, period date NOT NULL, site smallint NOT NULL,
  depot smallint NOT NULL, goods numeric(12,2) DEFAULT 0, qty integer DEFAULT 0, PRIMARY KEY (product, cod, period, site, depot));
-- customers who pay by the online payment provider; the online-payment invoice run takes their contracts
ALTER TABLE cust ADD COLUMN IF NOT EXISTS online_payment char(1) DEFAULT 'N';
CREATE SEQUENCE IF NOT EXISTS sledger_ser_seq START 100000;
-- online payment requests and their last known status (the customer is reached through contact_id)
CREATE TABLE IF NOT EXISTS prommt_payment_request_status (nsuk serial PRIMARY KEY, resource_id varchar(60), status varchar(60),
  amount numeric(12,2), contact_id integer, sledger_id integer, autocharge_plan_id varchar(60), created timestamp DEFAULT now());
-- letter/e-mail/SMS templates per document type (20 invoice, 22 credit note, 23 credit letter)
CREATE TABLE IF NOT EXISTS credit_letter_text (nsuk serial PRIMARY KEY, nam varchar(60), text_body text, sms_body varchar(95),
  active varchar(1) DEFAULT 'Y', number_of_days_overdue integer DEFAULT 0, document_type integer);

-- == credit control, sales enquiries ==
ALTER TABLE cust ADD COLUMN IF NOT EXISTS mobile varchar(20);
-- credit control: history of letters/SMS sent, account status history
CREATE TABLE IF NOT EXISTS credit_history (nsuk serial PRIMARY KEY, dat timestamp NOT NULL, depot smallint, cod varchar(10),
  balance numeric(12,2), owed_balance numeric(12,2), document_type integer, days_overdue integer, letter integer, operator smallint,
  printed boolean DEFAULT false, sms boolean DEFAULT false, emailed boolean DEFAULT false);
CREATE TABLE IF NOT EXISTS cust_status_history (nsuk serial PRIMARY KEY, depot smallint, cod varchar(10), dat timestamp NOT NULL,
  operator smallint, txt varchar(200));
-- loyalty accounts; points available = earned - redeemed
CREATE TABLE IF NOT EXISTS loyalty_member (depot smallint NOT NULL, cod varchar(10) NOT NULL, points_earned integer NOT NULL DEFAULT 0,
  points_redeemed integer NOT NULL DEFAULT 0, enabled boolean NOT NULL DEFAULT true, PRIMARY KEY (depot, cod));
-- sales reps of a customer (cust_ext) and of a customer site
CREATE TABLE IF NOT EXISTS cust_ext (depot smallint NOT NULL, cod varchar(10) NOT NULL, sales_rep smallint, PRIMARY KEY (depot, cod));
CREATE TABLE IF NOT EXISTS sale_rep_to_custsite_map (depot smallint NOT NULL, cust varchar(10) NOT NULL, site smallint NOT NULL,
  operator_id smallint, PRIMARY KEY (depot, cust, site));
-- report distribution: header per (depot, report, account); recipients (recipient_typ 1 To, 2 Cc, 3 Bcc)
CREATE TABLE IF NOT EXISTS rpt_dist (nsuk serial PRIMARY KEY, depot integer NOT NULL, report integer NOT NULL, cod varchar(10) NOT NULL,
  UNIQUE (depot, report, cod));
CREATE TABLE IF NOT EXISTS rpt_dist_detail (nsuk serial PRIMARY KEY, distribution integer, contact integer, recipient_typ integer,
  email varchar(80), pdf char(1), xsl char(1));
-- every invoice line, hire (H) and sale (S), for the sales analysis enquiry
CREATE OR REPLACE VIEW v_ixdetails AS
  SELECT 'H'::varchar AS line_type, hd.descr AS dept, hg.descr AS dept_group, x.plant_desc AS item_code, p.desc1 AS description,
    x.cust, x.plant_ref AS serial_no, p.nominal, x.date_from AS date_out, x.date_to AS date_in, x.ref AS invoice_ref, x.note,
    x.vcode::integer AS vcode, x.qty::numeric AS qty, x.goods / NULLIF(x.qty, 0) AS unit_sell, x.goods,
    CASE WHEN x.goods <> 0 THEN round(x.vat * 100 / x.goods, 2) END AS vrate, x.vat, x.doc_type, x.location
  FROM ihdetail x LEFT JOIN pdesc p ON p.cod = x.plant_desc LEFT JOIN pdesc_ext pe ON pe.pdesc = x.plant_desc
    LEFT JOIN hire_dept_group hg ON hg.nsuk = pe.dept_group LEFT JOIN hire_dept hd ON hd.nsuk = hg.hire_dept
  UNION ALL
  SELECT 'S', NULL, NULL, x.product, x.description, x.cust, NULL, NULL, NULL, NULL, x.ref, x.note, x.vcode::integer, x.qty,
    x.unit_price, x.goods, CASE WHEN x.goods <> 0 THEN round(x.vat * 100 / x.goods, 2) END, x.vat, x.doc_type, x.location
  FROM iodetail x;
-- hire turnover per customer, hire department, period and sales rep (cust_ext rep, else the invoice's), like the
-- session views SalesAnalysisViewFactory builds; the by-site form takes the rep of the customer site
CREATE OR REPLACE VIEW v_cust_p_danal_salesrep AS
  SELECT ih.location, ih.ac_location, ih.cust, hd.descr AS plantorprod, ih.period, COALESCE(cx.sales_rep, ih.sales_rep) AS sales_rep,
    sum(CASE ih.doc_type WHEN 'CR'::bpchar THEN x.goods * (-1)::numeric ELSE x.goods END) AS amount, 0 AS qty
  FROM ihdetail x JOIN ihead ih ON ih.doc_type = x.doc_type AND ih.location = x.location AND ih.ref = x.ref AND ih.cust = x.cust
    LEFT JOIN pdesc_ext pe ON pe.pdesc = x.plant_desc LEFT JOIN hire_dept_group hg ON hg.nsuk = pe.dept_group
    LEFT JOIN hire_dept hd ON hd.nsuk = hg.hire_dept LEFT JOIN cust_ext cx ON cx.depot = ih.ac_location AND cx.cod = ih.cust
  GROUP BY 1, 2, 3, 4, 5, 6;
CREATE OR REPLACE VIEW v_cust_p_danal_salesrep_by_site AS
  SELECT ih.location, ih.ac_location, ih.cust, hd.descr AS plantorprod, ih.period, sm.operator_id AS sales_rep,
    sum(CASE ih.doc_type WHEN 'CR'::bpchar THEN x.goods * (-1)::numeric ELSE x.goods END) AS amount, 0 AS qty
  FROM ihdetail x JOIN ihead ih ON ih.doc_type = x.doc_type AND ih.location = x.location AND ih.ref = x.ref AND ih.cust = x.cust
    LEFT JOIN pdesc_ext pe ON pe.pdesc = x.plant_desc LEFT JOIN hire_dept_group hg ON hg.nsuk = pe.dept_group
    LEFT JOIN hire_dept hd ON hd.nsuk = hg.hire_dept
    LEFT JOIN sale_rep_to_custsite_map sm ON sm.depot = ih.ac_location AND sm.cust = ih.cust AND sm.site = ih.site
  GROUP BY 1, 2, 3, 4, 5, 6;
-- Recurring (maintenance) sale lines are those billed against a contract line; the sales analysis counts them
-- as rental: they move from the session copy t_iodetail to t_ihdetail. Returns (0, message).
CREATE OR REPLACE FUNCTION migrate_maintenance_lines() RETURNS TABLE (code integer, message text) AS $$
DECLARE n integer;
BEGIN
  INSERT INTO t_ihdetail (doc_type, location, ref, ac_location, cust, lin, contract, contract_line, plant_desc, qty, goods, vat, vcode)
    SELECT doc_type, location, ref, ac_location, cust, lin, contract, contract_line, product, qty, goods, vat, vcode
    FROM t_iodetail WHERE COALESCE(contract, 0) <> 0 AND COALESCE(contract_line, 0) <> 0;
  GET DIAGNOSTICS n = ROW_COUNT;
  DELETE FROM t_iodetail WHERE COALESCE(contract, 0) <> 0 AND COALESCE(contract_line, 0) <> 0;
  RETURN QUERY SELECT 0, n || ' maintenance lines counted as rental';
END $$ LANGUAGE plpgsql;

-- == stock ==
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS curr_sell_price numeric(12,2);
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS curr_vat_price numeric(12,2);
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS redundant char(1) DEFAULT 'N';
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS unit_cost numeric(12,4);
ALTER TABLE product_type ADD COLUMN IF NOT EXISTS supplier_ref varchar(20);
ALTER TABLE depot ADD COLUMN IF NOT EXISTS adjustment_no integer;
-- Stock of a product type at a location.
CREATE TABLE IF NOT EXISTS stock (nsuk serial PRIMARY KEY, product_type integer NOT NULL, location smallint NOT NULL,
  qty_physical numeric(12,2) NOT NULL DEFAULT 0, qty_onhire numeric(12,2) NOT NULL DEFAULT 0,
  qty_allocated numeric(12,2) NOT NULL DEFAULT 0, qty_onorder numeric(12,2) NOT NULL DEFAULT 0,
  qty_uninspected numeric(12,2) NOT NULL DEFAULT 0, qty_oncustorder numeric(12,2) NOT NULL DEFAULT 0,
  UNIQUE (product_type, location));
-- Bins of a location, and the product types kept in each.
CREATE TABLE IF NOT EXISTS bin_location (nsuk serial PRIMARY KEY, location smallint NOT NULL, location_tag varchar(20) NOT NULL);
CREATE TABLE IF NOT EXISTS pt_bin_loc (nsuk serial PRIMARY KEY, product_type integer NOT NULL, bin_location integer NOT NULL,
  UNIQUE (product_type, bin_location));
-- Stock freezes (eom 1 end of month, 2 amended copy, 0 other) and their lines.
CREATE TABLE IF NOT EXISTS stk_freeze_hdr (nsuk serial PRIMARY KEY, eom integer NOT NULL DEFAULT 0, timestamp timestamp,
  description varchar(80), operator_id integer, sales_period date);
CREATE TABLE IF NOT EXISTS stk_freeze_dtl (nsuk serial PRIMARY KEY, stk_freeze_hdr_id integer NOT NULL, product_type_id integer,
  plu varchar(20), location integer, qty numeric(12,2), qty_onhire numeric(12,2), unit_cost numeric(12,4));
-- Processed stock adjustments (reference from depot.adjustment_no) and their lines.
CREATE TABLE IF NOT EXISTS stk_adj_hdr (nsuk serial PRIMARY KEY, location smallint NOT NULL, reference integer NOT NULL,
  dat date, operator smallint, note integer, stk_freeze_hdr_id integer, created timestamp DEFAULT now());
CREATE TABLE IF NOT EXISTS stk_adj_dtl (nsuk serial PRIMARY KEY, stk_adj_hdr_id integer NOT NULL, product_type integer NOT NULL,
  plu varchar(20), change_by_qty char(1), qty_counted numeric(12,2), qty_before numeric(12,2), qty_change numeric(12,2),
  qty_after numeric(12,2));
