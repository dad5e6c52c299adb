"""Rewrites an AAR's resource files into the forms Debian's aapt v1 reads: an android: attribute inside
a declare-styleable loses its format (aapt v1 takes it for a new definition), <id name="x"/> becomes
<item type="id" name="x"/>, and a layout's @id/ reference, which may come before the id is declared,
declares it (@+id/). android:lStar (API 31) is unknown to the API 29 framework: core's ColorStateListItem
keeps its own lStar attribute, and build/prepare.sh points the android: index at it."""
import re
import sys

for path in sys.argv[1:]:
    text = open(path, encoding='utf-8').read()
    fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"/>', r'<attr name="\1"/>', text)
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', fixed)
    fixed = fixed.replace('<attr name="android:lStar"/>', '')
    if '/layout' in path:
        fixed = fixed.replace('"@id/', '"@+id/')
    if fixed != text:
        open(path, 'w', encoding='utf-8').write(fixed)
