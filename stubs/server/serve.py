"""Stand-in for the remote list server: serves this folder on 127.0.0.1 with python's
http.server, JSON files as application/json; charset=utf-8, as a JSON server sends them.

    python3 stubs/server/serve.py [port]      (port 8000 unless given)
"""
import functools
import http.server
import os
import sys


class Handler(http.server.SimpleHTTPRequestHandler):
    extensions_map = {**http.server.SimpleHTTPRequestHandler.extensions_map,
                      ".json": "application/json; charset=utf-8"}


port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
handler = functools.partial(Handler, directory=os.path.dirname(os.path.abspath(__file__)))
http.server.ThreadingHTTPServer(("127.0.0.1", port), handler).serve_forever()
