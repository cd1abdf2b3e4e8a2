#!/usr/bin/env bash
# Debian's ejabberd as the app's chat server on this machine (the app's XMPP host set to 127.0.0.1).
#   xmpp/server.sh start [user password]...   writes the config and a self-signed certificate into
#                                              target/xmpp, starts ejabberd, registers the accounts
#   xmpp/server.sh stop
# TLS is required as the client requires it; the client trusts the certificate through the JVM's
# trust store setting (-Djavax.net.ssl.trustStore=target/xmpp/truststore.jks, password "changeit").
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
dir=$base/target/xmpp
host=127.0.0.1
ctl() { ejabberdctl --node xmppchat@localhost --ctl-config "$dir/ejabberdctl.cfg" --config "$dir/ejabberd.yml" --spool "$dir/spool" --logs "$dir/logs" "$@"; }

case "${1:-}" in
start)
  shift
  mkdir -p "$dir/spool" "$dir/logs"
  if [ ! -f "$dir/server.pem" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=$host" \
      -addext "subjectAltName=IP:$host" -keyout "$dir/key.pem" -out "$dir/cert.pem" 2>/dev/null
    cat "$dir/cert.pem" "$dir/key.pem" > "$dir/server.pem"
    rm -f "$dir/truststore.jks"
    keytool -importcert -noprompt -alias xmpp -file "$dir/cert.pem" -keystore "$dir/truststore.jks" \
      -storepass changeit >/dev/null
  fi
  printf 'EJABBERD_PID_PATH=%s/ejabberd.pid\n' "$dir" > "$dir/ejabberdctl.cfg"
  cat > "$dir/ejabberd.yml" <<YML
hosts:
  - "$host"
loglevel: warning
certfiles:
  - "$dir/server.pem"
listen:
  -
    port: 5222
    ip: "$host"
    module: ejabberd_c2s
    starttls_required: true
auth_method: internal
auth_password_format: plain
disable_sasl_mechanisms:
  - "X-OAUTH2"
acl:
  local:
    user_regexp: ""
access_rules:
  local:
    allow: local
  c2s:
    allow: all
modules:
  mod_roster: {}
  mod_offline: {}
  mod_disco: {}
  mod_ping: {}
YML
  chown -R ejabberd "$dir" 2>/dev/null || true
  # Debian's own ejabberd service, if the package started it, holds port 5222.
  ejabberdctl status >/dev/null 2>&1 && ejabberdctl stop >/dev/null 2>&1 || true
  # A server left from an earlier start may hold another certificate: start anew.
  ctl stop >/dev/null 2>&1 || true
  for _ in $(seq 1 30); do ctl status >/dev/null 2>&1 || break; sleep 1; done
  rm -rf "$dir/spool" && mkdir -p "$dir/spool" && chown ejabberd "$dir/spool" 2>/dev/null || true
  ctl start
  for _ in $(seq 1 60); do ctl status >/dev/null 2>&1 && break; sleep 1; done
  ctl status >/dev/null
  while [ $# -ge 2 ]; do
    ctl unregister "$1" "$host" >/dev/null 2>&1 || true
    ctl register "$1" "$host" "$2" >/dev/null
    shift 2
  done
  ;;
stop)
  ctl stop >/dev/null 2>&1 || true
  ;;
*)
  echo "usage: $0 start [user password]... | stop" >&2
  exit 2
  ;;
esac
