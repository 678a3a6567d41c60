#!/usr/bin/env python3
# Stand-in for the quotes server that UpdateApp posts to (its host name is mapped to 127.0.0.1 by stubs/hosts).
# It answers the posted quote_index, cat_index and author_index with the categories, authors and quotes above
# them, from quotes_server.db beside it, and listens on 127.0.0.1 port 80.
import json
import os
import sqlite3
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs

DB = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'quotes_server.db')
QUERIES = {
    'catlist': ('cat_index', 'SELECT _id AS cat_id, name AS cat_name, lang_id FROM category_table WHERE _id > ?'),
    'authorlist': ('author_index', 'SELECT _id AS author_id, name AS author FROM author_table WHERE _id > ?'),
    'list': ('quote_index', 'SELECT q._id AS quote_id, quote, cat_id, author_id, a.name AS author'
             ' FROM quote_table q JOIN author_table a ON a._id = author_id WHERE q._id > ?'),
    'update': ('quote_index', 'SELECT COUNT(*) AS count, c.name AS cat_name'
               ' FROM quote_table q JOIN category_table c ON c._id = cat_id WHERE q._id > ? GROUP BY cat_id'),
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        form = parse_qs(self.rfile.read(int(self.headers['Content-Length'])).decode())
        db = sqlite3.connect(DB)
        db.row_factory = sqlite3.Row
        answer = {key: [dict(row) for row in db.execute(sql, (int(form[index][0]),))]
                  for key, (index, sql) in QUERIES.items()}
        db.close()
        body = json.dumps(answer).encode()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


HTTPServer(('127.0.0.1', 80), Handler).serve_forever()
