#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into target/aars (and target/test-aars), puts its classes on
# the compile (test) class path, then has Debian's aapt make R and target/resources.ap_.
set -euo pipefail
framework=$1
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r && mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res=(-S src/main/res) packages=()
unpack() { # aar folder, classes folder
  for aar in $(find "$1" -name '*.aar' 2>/dev/null | sort); do
    dir="$out/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # unzip exits 11 when an excluded name is not in the jar
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' module-info.class -d "$2" || [ $? = 11 ]; }
    done
    if [ "$2" = target/classes ] && [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
      res+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
}
unpack target/aars target/classes
unpack target/test-aars target/test-classes
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
  "${assets[@]}" --extra-packages "$extra" -J target/generated-sources/r -F target/resources.ap_
