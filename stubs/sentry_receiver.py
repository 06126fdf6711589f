#!/usr/bin/env python3
"""Stand-in for the Sentry server (none can be had here).

Listens on the loopback address and port of the app's DSN setting (sentry_dsn in
src/main/res/values/strings.xml), accepts the envelopes the Sentry SDK posts (gzip or not)
and prints, for each event, its level and its message or exception type and value.
Start it with: python3 stubs/sentry_receiver.py [port]
"""
import gzip
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


def envelope_items(body):
    """Yields (type, payload) for each item of a Sentry envelope."""
    rest = body.partition(b"\n")[2]
    while rest.strip():
        header, _, rest = rest.partition(b"\n")
        item = json.loads(header)
        if "length" in item:
            payload, rest = rest[:item["length"]], rest[item["length"] + 1:]
        else:
            payload, _, rest = rest.partition(b"\n")
        yield item.get("type"), payload


def describe(event):
    exceptions = (event.get("exception") or {}).get("values") or []
    if exceptions:
        return "%s: %s" % (exceptions[-1].get("type"), exceptions[-1].get("value"))
    message = event.get("message") or {}
    return message.get("formatted") or message.get("message") if isinstance(message, dict) else message


class Receiver(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        if self.headers.get("Content-Encoding") == "gzip":
            body = gzip.decompress(body)
        for kind, payload in envelope_items(body):
            if kind == "event":
                event = json.loads(payload)
                print("event level=%s %s" % (event.get("level", "error"), describe(event)), flush=True)
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(b"{}")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    print("Sentry stand-in listening on 127.0.0.1:%d" % port, flush=True)
    HTTPServer(("127.0.0.1", port), Receiver).serve_forever()
