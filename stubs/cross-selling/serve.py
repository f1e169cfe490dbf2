#!/usr/bin/env python3
"""Stand-in for the cross-selling server (the maker's list of its other apps, not available here).

Serves this folder on http://localhost:8008/, the address R.string.CROSS_SELLING_URL names:
apps.json is the list CrossSellingProvider reads (each app's "id" is its package name, "name" its
title and "image" the address of its tile), and images/ holds the tiles, plain placeholder shapes.

    python3 stubs/cross-selling/serve.py
"""
import functools
import http.server
import os

PORT = 8008

if __name__ == "__main__":
    handler = functools.partial(http.server.SimpleHTTPRequestHandler,
                                directory=os.path.dirname(os.path.abspath(__file__)))
    with http.server.ThreadingHTTPServer(("localhost", PORT), handler) as server:
        print("serving the cross-selling list on http://localhost:%d/apps.json" % PORT)
        server.serve_forever()
