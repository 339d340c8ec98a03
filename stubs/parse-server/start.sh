#!/usr/bin/env bash
# Starts the account backend stand-in on loopback: PostgreSQL (port PGPORT, 5433) and npm's
# parse-server (port PARSE_PORT, 1337, mount /parse). Idempotent; `start.sh stop` stops both.
# State lives in PARSE_STATE (default /tmp/fennerex-parse): pg data, logs, mail outbox, pids.
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
STATE="${PARSE_STATE:-/tmp/fennerex-parse}"
PGPORT="${PGPORT:-5433}"
PARSE_PORT="${PARSE_PORT:-1337}"
PGBIN="${PGBIN:-$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1)}"
RUNAS=()
if [ "$(id -u)" = 0 ]; then RUNAS=(runuser -u postgres --); fi

if [ "${1:-}" = stop ]; then
  [ -f "$STATE/parse.pid" ] && kill "$(cat "$STATE/parse.pid")" 2>/dev/null || true
  rm -f "$STATE/parse.pid"
  [ -d "$STATE/pg" ] && "${RUNAS[@]}" "$PGBIN/pg_ctl" -D "$STATE/pg" -m fast stop >/dev/null 2>&1 || true
  exit 0
fi

if [ -z "$PGBIN" ] || ! command -v node >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq postgresql nodejs npm >/dev/null
  PGBIN="$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)"
fi

mkdir -p "$STATE" "$STATE/outbox"
if [ "$(id -u)" = 0 ]; then chown postgres "$STATE"; fi
if [ ! -f "$STATE/pg/PG_VERSION" ]; then
  "${RUNAS[@]}" "$PGBIN/initdb" -D "$STATE/pg" -U postgres -A trust >"$STATE/initdb.log" 2>&1
fi
if ! "${RUNAS[@]}" "$PGBIN/pg_ctl" -D "$STATE/pg" status >/dev/null 2>&1; then
  "${RUNAS[@]}" "$PGBIN/pg_ctl" -D "$STATE/pg" -l "$STATE/pg.log" -w \
    -o "-c listen_addresses=127.0.0.1 -p $PGPORT -k $STATE" start >/dev/null
fi
PSQL=("${RUNAS[@]}" "$PGBIN/psql" -h 127.0.0.1 -p "$PGPORT" -U postgres -tAq)
"${PSQL[@]}" -c "select 1 from pg_roles where rolname='parse'" | grep -q 1 ||
  "${PSQL[@]}" -c "create role parse login password 'parse'"
"${PSQL[@]}" -c "select 1 from pg_database where datname='parse'" | grep -q 1 ||
  "${PSQL[@]}" -c "create database parse owner parse"

if [ ! -d "$HERE/node_modules/parse-server" ]; then
  (cd "$HERE" && npm ci --no-audit --no-fund >"$STATE/npm.log" 2>&1)
fi

if [ -f "$STATE/parse.pid" ] && kill -0 "$(cat "$STATE/parse.pid")" 2>/dev/null; then
  echo "parse-server already running"; exit 0
fi
export PARSE_PORT PARSE_OUTBOX="$STATE/outbox" PARSE_LOGS="$STATE/logs" PARSE_SERVER_LOGS_FOLDER="$STATE/logs"
export PARSE_DATABASE_URI="${PARSE_DATABASE_URI:-postgres://parse:parse@127.0.0.1:$PGPORT/parse}"
nohup node "$HERE/server.js" >"$STATE/parse.log" 2>&1 &
echo $! >"$STATE/parse.pid"
for _ in $(seq 1 90); do
  if curl -sf "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null 2>&1; then
    echo "parse-server up on 127.0.0.1:$PARSE_PORT (outbox $STATE/outbox)"; exit 0
  fi
  kill -0 "$(cat "$STATE/parse.pid")" 2>/dev/null || break
  sleep 1
done
echo "parse-server failed to start:"; tail -30 "$STATE/parse.log"; exit 1
