-- Stand-in for Cisco Finesse's notification server: Debian's prosody, started by stubs.finesse.FinesseStandIn.start()
-- (prosody --config stubs/xmpp/prosody.cfg.lua -F); the files it uses are made at start under /tmp/standins.

run_as_root = true -- the stand-ins run as root in CI; prosody refuses root without this
daemonize = false
pidfile = "/tmp/standins/prosody/prosody.pid"
data_path = "/tmp/standins/prosody"
plugin_paths = { }

admins = { "finesse@127.0.0.2" } -- the stand-in's own account: it creates the pubsub nodes and publishes to them

modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "posix" }
modules_disabled = { "s2s", "offline" }

interfaces = { "127.0.0.2" }
c2s_ports = { 5222 }

authentication = "internal_hashed"
c2s_require_encryption = false -- the Finesse client connects without TLS (SecurityMode.disabled); SocialMiner asks for STARTTLS
certificates = "/tmp/standins" -- where the key and certificate made at start are
ssl = {
    certificate = "/tmp/standins/xmpp.crt";
    key = "/tmp/standins/xmpp.key";
}

log = { { levels = { min = "info" }, to = "console" } }

VirtualHost "127.0.0.2"

Component "pubsub.127.0.0.2" "pubsub"
