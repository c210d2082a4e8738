#!/bin/sh
# Unzips each AAR into target/aars/NAME (res, manifest) and its classes into target/classes.
set -e
T="$1"
mkdir -p "$T/aars" "$T/classes"
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d="$T/aars/$n"
  [ -f "$d/.done" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  # aapt 1 does not know <id name=...> in values files
  for v in "$d"/res/values*/*.xml; do
    [ -f "$v" ] && sed -i 's|<id name=|<item type="id" name=|g' "$v"
  done
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  touch "$d/.done"
done
rm -f "$T"/classes/META-INF/*.SF "$T"/classes/META-INF/*.RSA "$T"/classes/META-INF/*.DSA
