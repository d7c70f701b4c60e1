#!/usr/bin/env python3
"""Stages the first commit's sources for the compilers: every file under src/main/java except those that
README.md lists under "Left out of the build" (one `path` per bullet, relative to src/main/java; a path
ending in / stands for its folder). The build compiles target/staged-src, so the README's list and the
build's exclusions are one list.

usage: stage-sources.py <project dir> <staged dir>
"""
import os, re, shutil, sys

top, out = sys.argv[1], sys.argv[2]
src = os.path.join(top, "src", "main", "java")
readme = open(os.path.join(top, "README.md"), encoding="utf-8").read()
section = readme.split("## Left out of the build", 1)[1].split("\n## ", 1)[0]
left_out = re.findall(r"^- `([^`]+)`", section, re.M)
missing = [p for p in left_out if not os.path.exists(os.path.join(src, p))]
if missing:
    sys.exit("README lists paths that do not exist: " + ", ".join(missing))
folders = tuple(p for p in left_out if p.endswith("/"))
files = set(p for p in left_out if not p.endswith("/"))

shutil.rmtree(out, ignore_errors=True)
kept = 0
for root, _, names in os.walk(src):
    for name in names:
        rel = os.path.relpath(os.path.join(root, name), src)
        if rel in files or rel.startswith(folders):
            continue
        os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.join(root, name), os.path.join(out, rel))
        kept += 1
print(f"[stage-sources] {kept} files staged, {len(left_out)} README entries left out")
