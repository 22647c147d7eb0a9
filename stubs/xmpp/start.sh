#!/usr/bin/env bash
# Starts the local XMPP server (prosody, config prosody.cfg.lua) if it isn't running, and makes the
# accounts: each NotificationID/NotificationPassword of the web service stand-in's data, the
# 'pusher' account that plays the server's part, and any "user password" pairs given as arguments.
set -euo pipefail
cd "$(dirname "$0")"
cfg="$PWD/prosody.cfg.lua" dir=/tmp/coddleonline-xmpp host=coddleonline
mkdir -p "$dir/data"
ctl() { prosodyctl --config "$cfg" "$@"; }
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
if ! { [ -f "$dir/prosody.pid" ] && kill -0 "$(cat "$dir/prosody.pid")" 2>/dev/null; }; then
  prosody --config "$cfg" -D </dev/null >/dev/null 2>&1 || true # of two racing starts one fails to bind: the check below decides
fi
for _ in $(seq 50); do up && break; sleep 0.1; done
up || { echo "prosody is not listening on 127.0.0.1:5222, see $dir/prosody.log" >&2; exit 1; }
{
  sed -n 's/.*|NotificationID=\([^|]*\)|NotificationPassword=\([^|]*\).*/\1 \2/p' ../webservice/data.txt
  echo pusher pusher-pw
  while [ $# -ge 2 ]; do echo "$1 $2"; shift 2; done
} | while read -r user pw; do ctl register "$user" "$host" "$pw" </dev/null >/dev/null; done
