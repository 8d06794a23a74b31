#!/usr/bin/env python3
"""Jetifier for the build: SmartRefreshLayout's classes.jar (Maven Central) still names the old
support library; rewrite those names in target/classes to their androidx/material classes."""
import os, struct, sys

MAP = [
    ("android/support/annotation/", "androidx/annotation/"),
    ("android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"),
    ("android/support/v4/view/", "androidx/core/view/"),
    ("android/support/v4/widget/NestedScrollView", "androidx/core/widget/NestedScrollView"),
    ("android/support/v4/content/", "androidx/core/content/"),
    ("android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"),
    ("android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"),
    ("android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"),
]
MAP = [(a.encode(), b.encode()) for a, b in MAP] + [(a.replace("/", ".").encode(), b.replace("/", ".").encode()) for a, b in MAP]
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def rewrite(data):
    count = struct.unpack(">H", data[8:10])[0]
    out, pos, i = [data[:10]], 10, 1
    while i < count:
        tag = data[pos]
        if tag == 1:
            n = struct.unpack(">H", data[pos + 1:pos + 3])[0]
            s = data[pos + 3:pos + 3 + n]
            for a, b in MAP:
                s = s.replace(a, b)
            out.append(bytes([1]) + struct.pack(">H", len(s)) + s)
            pos += 3 + n
        else:
            out.append(data[pos:pos + 1 + SIZES[tag]])
            pos += 1 + SIZES[tag]
        i += 2 if tag in (5, 6) else 1
    out.append(data[pos:])
    return b"".join(out)


root = sys.argv[1] if len(sys.argv) > 1 else "target/classes/com/scwang"
for d, _, files in os.walk(root):
    for f in files:
        if f.endswith(".class"):
            p = os.path.join(d, f)
            data = open(p, "rb").read()
            if b"android/support/" in data or b"android.support." in data:
                open(p, "wb").write(rewrite(data))
