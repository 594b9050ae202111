#!/usr/bin/env python3
"""Keeps held-sources.txt true: builds offline and adds every source with a compile error to the
list, until the build passes. To bring files into the build, delete them from the list and run
this; those that still fail go back.

    python3 tools/held-sources.py
"""
import os
import re
import subprocess
import sys

os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
LIST = 'held-sources.txt'
SRC = 'src/main/java/'

held = set(l.strip() for l in open(LIST) if l.strip())
while True:
    open(LIST, 'w').write(''.join(p + '\n' for p in sorted(held)))
    out = subprocess.run(['mvn', '-o', '-B', 'compile'], capture_output=True, text=True).stdout
    if 'BUILD SUCCESS' in out:
        print(len(held), 'sources held')
        break
    errors = '\n'.join(line for line in out.splitlines() if line.startswith('[ERROR]'))
    bad = set(re.findall(r'target/compile-src/(\S+?\.(?:kt|java))', errors))
    for cls in re.findall(r'class ([\w.$]+), unresolved supertypes', errors):
        base = cls.split('$')[0].replace('.', '/')
        bad |= {base + ext for ext in ('.kt', '.java') if os.path.exists(SRC + base + ext)}
    bad -= held
    if not bad:
        sys.exit('the build fails for another reason:\n' + out[-3000:])
    held |= bad
