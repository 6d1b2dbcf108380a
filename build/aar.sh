#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to $1: their classes go to $2, and aapt builds the app's
# resources with theirs into $3/resources.apk and R sources into $3/generated-sources/r.
set -euo pipefail
aars=$1 classes=$2 target=$3
mkdir -p "$classes" "$target/generated-sources/r"
res=(-S src/main/res) packages=()
for aar in "$aars"/*.aar "$aars"/test/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  case "$aar" in */test/*) continue ;; esac
  unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$target/resources.apk"
