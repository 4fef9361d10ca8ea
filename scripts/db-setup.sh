#!/usr/bin/env bash
# Starts the local PostgreSQL cluster and (re)creates the database named in config.ini from schema.sql.
# Usage: bash scripts/db-setup.sh [database]   (default: hire)
set -euo pipefail
cd "$(dirname "$0")/.."
db=${1:-hire}
ver=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$ver main" || pg_createcluster "$ver" main
pg_ctlcluster "$ver" main start 2>/dev/null || true
for i in $(seq 30); do pg_isready -q -h localhost && break; sleep 1; done
as_pg() { su postgres -c "$*"; }
as_pg "psql -qtAc \"select 1 from pg_roles where rolname='hire'\"" | grep -q 1 \
  || as_pg "psql -qc \"create role hire login password 'hire'\""
as_pg "dropdb --if-exists $db"
as_pg "createdb -O hire $db"
PGPASSWORD=hire psql -q -v ON_ERROR_STOP=1 -h localhost -U hire -d "$db" -f src/main/resources/sql/schema.sql
