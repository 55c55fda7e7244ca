#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (arguments after the framework apk), puts their classes into
# target/classes, and runs aapt: R for the app and for each library package, and the resource apk
# that Robolectric reads (target/resources.ap_).
set -euo pipefail
framework=$1; shift
out=target/aar
rm -rf "$out"; mkdir -p "$out" target/classes target/generated-sources/r
res=(-S src/main/res); pkgs=()
for aar in "$@"; do
  # Folder names carry the group's last part: two AARs may share a file name.
  dir=$out/$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")_$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -A src/main/assets "${res[@]}" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
