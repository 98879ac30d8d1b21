#!/usr/bin/env bash
# Makes what Maven can't: unpacks the AARs on the class path (classes.jar into the class output, res/ for aapt),
# runs Debian's aapt for R and the resource package Robolectric reads, and writes Robolectric's test_config.
# Usage: prepare-android.sh main|test <basedir> <build dir>   (reads <build dir>/aar-<mode>.txt, a list of AAR files)
set -euo pipefail
mode=$1 base=$2 target=$3
cp=$(cat "$target/aar-$mode.txt")
aar_dir=$target/aar
mkdir -p "$aar_dir"
IFS=: read -ra entries <<< "$cp"
if [ "$mode" = test ]; then out=$target/test-aar-classes; else out=$target/classes; fi
mkdir -p "$out"
for f in "${entries[@]}"; do
  case "$f" in *.aar) ;; *) continue ;; esac
  name=$(basename "$f" .aar)
  [ -d "$aar_dir/$name" ] && [ "$mode" = test ] && continue   # unpacked for main already
  if [ ! -f "$aar_dir/$name/.stamp" ] || [ "$f" -nt "$aar_dir/$name/.stamp" ]; then
    rm -rf "${aar_dir:?}/$name"; mkdir -p "$aar_dir/$name"
    unzip -qo "$f" -d "$aar_dir/$name"
    touch "$aar_dir/$name/.stamp"
  fi
  [ -f "$aar_dir/$name/classes.jar" ] && unzip -qo "$aar_dir/$name/classes.jar" -d "$out"
done
[ "$mode" = test ] && exit 0

res_args=(-S "$base/src/main/res")
packages=()
for d in "$aar_dir"/*/; do
  [ -s "$d/R.txt" ] || continue
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -0 sdc -0 dt -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/app.ap_"

config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=org.torrinex.dictionaries
PROPS
