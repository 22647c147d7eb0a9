-- Config of the XMPP server for local runs and tests (Debian's prosody), started by start.sh.
-- Loopback only, no TLS (no certificates: the client logs in with SCRAM over plain TCP), no s2s.
-- One host, the "servername" the web service stand-in gives at login; accounts made by start.sh.
run_as_root = true
pidfile = "/tmp/coddleonline-xmpp/prosody.pid"
data_path = "/tmp/coddleonline-xmpp/data"
certificates = "/tmp/coddleonline-xmpp"
log = { info = "/tmp/coddleonline-xmpp/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = false
authentication = "internal_hashed"
modules_enabled = { "roster", "saslauth", "disco", "ping", "posix" }
modules_disabled = { "s2s", "s2s_auth_certs" }

VirtualHost "coddleonline"
