#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path and makes R with aapt.
set -euo pipefail
base=$1; target=$2
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S "$base/src/main/res"); pkgs=()
for kind in main test; do
  for aar in "$target/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$target/classes; [ $kind = test ] && out=$target/test-classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
pkgs+=(de.hdodenhof.circleimageview)
assets=$(ls -d "$target"/aar/*materialdatetimepicker/assets)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" -A "$assets" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$target/generated-sources/r" -F "$target/resources.ap_"
