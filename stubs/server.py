#!/usr/bin/env python3
"""Stand-in for the app's two servers, which can't be had here: charsearch.example (OCR, advanced
search, radical list, newest app version) and ckc.example (a character's details). It serves both
over TLS on 127.0.0.1:443 with a self-signed certificate made at each start; the tests reach it
through stubs/hosts and the trust store written to target/stub (see surefire's argLine in pom.xml).
Its answers are computed from each request: OCR by tesseract, codes from the app's own
src/main/res/raw/data.db, character data from Debian's Unihan files, words from stubs/words.tsv.

  python3 stubs/server.py          serve until killed
  python3 stubs/server.py --wait   wait until a started server accepts connections
"""
import base64
import bz2
import glob
import json
import os
import socket
import sqlite3
import ssl
import subprocess
import sys
import tempfile
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.dirname(HERE)
STATE = os.path.join(ROOT, "target", "stub")
DATABASE = os.path.join(ROOT, "src", "main", "res", "raw", "data.db")
UNIHAN_FIELDS = {"kSimplifiedVariant", "kTraditionalVariant", "kCantonese", "kMandarin",
                 "kTotalStrokes", "kRSUnicode", "kDefinition"}
ADDRESS = ("127.0.0.1", 443)


def load_unihan():
    """{code point: {field: value}} for the fields the detail page shows."""
    unihan = {}
    for path in glob.glob("/usr/share/unicode/Unihan_*.txt.bz2"):
        with bz2.open(path, "rt", encoding="utf-8") as lines:
            for line in lines:
                if line.startswith("U+"):
                    code, field, value = line.rstrip("\n").split("\t", 2)
                    if field in UNIHAN_FIELDS:
                        unihan.setdefault(int(code[2:], 16), {})[field] = value
    return unihan


def load_words():
    with open(os.path.join(HERE, "words.tsv"), encoding="utf-8") as lines:
        return [dict(zip(("kWord", "kCantonese", "kMandarin", "kMeaning"), line.rstrip("\n").split("\t")))
                for line in lines if line.strip()]


def escaped_variants(value):
    """"U+7EB5 U+2A6A5<kFenn" -> "\\u7EB5 \\u2A6A5", the form PublicFunction.getVariant reads."""
    return " ".join("\\u" + token.split("<")[0][2:] for token in value.split())


def character_details(code_point, fields, words):
    def first(field):
        return fields[field].split()[0] if field in fields else "null"
    info = {
        "kUnicode": "%04X" % code_point,
        "kSimplifiedVariant": escaped_variants(fields["kSimplifiedVariant"]) if "kSimplifiedVariant" in fields else "null",
        "kTraditionalVariant": escaped_variants(fields["kTraditionalVariant"]) if "kTraditionalVariant" in fields else "null",
        "kILE": fields.get("kCantonese", "null"),
        "kMandarin": fields.get("kMandarin", "null"),
        "kTotalStrokes": first("kTotalStrokes"),
        "kStrokes": "null",
        "kRadical": first("kRSUnicode").split(".")[0].rstrip("'") if "kRSUnicode" in fields else "null",
        "kDefinition": fields.get("kDefinition", "null"),
        "kHindi": "null",
        "kUrdu": "null",
    }
    char = chr(code_point)
    found = [word for word in words if char in word["kWord"]]
    return json.dumps(info, ensure_ascii=False) + "[[split]]" + (json.dumps(found, ensure_ascii=False) if found else "null")


def recognise(image_base64):
    with tempfile.NamedTemporaryFile(suffix=".jpg") as image:
        image.write(base64.b64decode(image_base64))
        image.flush()
        result = subprocess.run(["tesseract", image.name, "-", "-l", "chi_tra"],
                                capture_output=True, text=True, timeout=120)
    return result.stdout


def codes_search(mode, value):
    if mode != "CKCCode":
        return {}
    with sqlite3.connect(DATABASE) as db:
        rows = db.execute("SELECT kUnicode FROM ckccode WHERE kCKC = ? ORDER BY rowid", (value,)).fetchall()
    return {str(i): row[0] for i, row in enumerate(rows)}


class Handler(BaseHTTPRequestHandler):
    unihan = {}
    words = []

    def do_POST(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length", 0))
        form = {key: values[0] for key, values in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        status = 200
        if url.path == "/apps/ocr-visionapi-connect.php":
            body = recognise(form.get("targetImage", ""))
        elif url.path == "/apps/ocr-advanced-serach.php":
            body = json.dumps(codes_search(form.get("searchMode"), form.get("searchValue")))
        elif url.path == "/apps/radical.php":
            body = json.dumps({str(n): chr(0x2F00 + n - 1) for n in range(1, 215)}, ensure_ascii=False)
        elif url.path == "/apps/app_versions/getappversions.php":
            with open(os.path.join(HERE, "app_version.txt"), encoding="utf-8") as version:
                body = version.read().strip()
        elif url.path == "/apps/connect.php":
            code_point = int(form.get("unicode", "0"), 16)
            if code_point in self.unihan:
                status, body = 202, character_details(code_point, self.unihan[code_point], self.words)
            else:
                status, body = 404, "unknown character"
        else:
            status, body = 404, "not found"
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "text/plain; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def make_certificate():
    os.makedirs(STATE, exist_ok=True)
    cert, key, store = (os.path.join(STATE, name) for name in ("cert.pem", "key.pem", "truststore.jks"))
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
                    "-days", "30", "-subj", "/CN=charsearch.example",
                    "-addext", "subjectAltName=DNS:charsearch.example,DNS:ckc.example"],
                   check=True, capture_output=True)
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", cert, "-keystore", store,
                    "-storetype", "JKS", "-storepass", "changeit"], check=True, capture_output=True)
    return cert, key


def wait(seconds=120):
    deadline = time.time() + seconds
    while time.time() < deadline:
        try:
            socket.create_connection(ADDRESS, timeout=1).close()
            return 0
        except OSError:
            time.sleep(0.3)
    print("stub server did not start", file=sys.stderr)
    return 1


def main():
    if "--wait" in sys.argv:
        sys.exit(wait())
    cert, key = make_certificate()
    Handler.unihan = load_unihan()
    Handler.words = load_words()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(cert, key)
    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(ADDRESS, Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
