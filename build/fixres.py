"""Rewrites an AAR's values files into the forms Debian's aapt (v1) reads: <id name=".."/> as
<item type="id" name=".."/>, each attribute once within a declare-styleable, android: attributes
without a format, and each @+id declared ahead in values so that layouts may name it before it."""
import os
import re
import sys

ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*/>')
STYLEABLE = re.compile(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', re.S)
ANDROID_FORMAT = re.compile(r'<attr\s+format="[^"]*"\s+name="(android:[^"]+)"')
NEW_ID = re.compile(r'@\+id/([A-Za-z0-9_]+)')
ATTR = re.compile(r'<attr\s+name="([^"]+)"(?:\s*/>|[^/]*?>.*?</attr>)', re.S)


def dedupe(match):
    seen = set()

    def keep(attr):
        if attr.group(1) in seen:
            return ''
        seen.add(attr.group(1))
        return attr.group(0)

    return match.group(1) + ATTR.sub(keep, match.group(2)) + match.group(3)


ids = set()
for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        path = os.path.join(root, name)
        with open(path, encoding='utf-8', errors='replace') as f:
            text = f.read()
        ids.update(NEW_ID.findall(text))
        if not os.path.basename(root).startswith('values'):
            continue
        fixed = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
        fixed = STYLEABLE.sub(dedupe, ANDROID_FORMAT.sub(r'<attr name="\1"', fixed))
        if fixed != text:
            with open(path, 'w', encoding='utf-8') as f:
                f.write(fixed)

os.makedirs(os.path.join(sys.argv[1], 'values'), exist_ok=True)
with open(os.path.join(sys.argv[1], 'values', 'aapt1_ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    f.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(ids))
    f.write('</resources>\n')
