"""Adapts unpacked library resources to aapt v1 and framework-res of API 29 (build/prepare.sh).

An android:X attribute that the framework lacks becomes the private attribute android_X in
declare-styleable (R.styleable names stay), and is dropped where it is set; <id name=".."/> is
rewritten as <item type="id">, and a layout's @id/x as @+id/x (aapt v1 takes no forward reference);
a framework attribute that a declare-styleable lists with a format loses the format; folders for API 30 and up are deleted.
"""
import os, re, shutil, sys

known = set(open(sys.argv[1]).read().split())
root = sys.argv[2]


def unknown(name):
    return name not in known


for dirpath, dirs, files in os.walk(root):
    for d in list(dirs):
        m = re.search(r'-v(\d+)$', d)
        if os.path.basename(dirpath) == 'res' and m and int(m.group(1)) >= 30:
            shutil.rmtree(os.path.join(dirpath, d))
            dirs.remove(d)
    if '/res/' not in dirpath + '/':
        continue
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dirpath, f)
        text = open(p, encoding='utf-8').read()
        new = re.sub(r'<attr format="[^"]*" name="android:(\w+)"', r'<attr name="android:\1"', text)
        new = re.sub(r'<attr name="android:(\w+)"',
                     lambda m: '<attr name="android_%s" format="string|reference|float|integer|boolean|color|dimension"' % m.group(1)
                     if unknown(m.group(1)) else m.group(0), new)
        new = re.sub(r'\s*<item name="android:(\w+)"[^>]*>[^<]*</item>',
                     lambda m: '' if unknown(m.group(1)) else m.group(0), new)
        new = re.sub(r'\s+android:(\w+)="[^"]*"',
                     lambda m: '' if unknown(m.group(1)) else m.group(0), new)
        new = re.sub(r'<id name="(\w+)"\s*/>', r'<item type="id" name="\1"/>', new)
        if '/layout' in dirpath:
            new = new.replace('="@id/', '="@+id/')
        if new != text:
            open(p, 'w', encoding='utf-8').write(new)
