#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes
# pixel.comic.R, the libraries' R classes and the resource APK with Debian's aapt.
set -euo pipefail
base=$1; out=$2
aars=$out/aar; gen=$out/generated-sources/r
rm -rf "$aars/unpacked" "$gen"; mkdir -p "$aars/unpacked" "$gen" "$out/classes" "$out/test-classes"
res_args=(); pkgs=()
for scope in main test; do
  dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$aars/unpacked/$scope-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]; }
    done
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"
cfg=$out/test-classes/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=pixel.comic
CFG
