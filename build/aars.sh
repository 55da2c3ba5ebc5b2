#!/usr/bin/env bash
# Run by Maven in generate-sources, after copy-dependencies has put every AAR in target/aars.
# Unpacks each AAR, puts its classes in target/classes (Maven puts no AAR on a class path), and
# runs Debian's aapt over src/main/res, stubs/res and the AARs' res: R.java for the manifest's
# package, for each package the sources take R from and for every AAR package, the resource apk,
# and the test_config.properties that Robolectric's binary resource mode reads.
set -eu
cd "$(dirname "$0")/.."
base=$PWD
aars=target/aars
gen=target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
packages="com.valvavan.raldavia.common:com.calmemex.cc.live:com.cc.navigation:com.cc.push:com.cc.share:io.rong.imkit"
res_args=(-S src/main/res)
[ -d stubs/res ] && res_args+=(-S stubs/res)

mkdir -p target/classes "$gen"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$package" ] && packages="$packages:$package"
  # androidx 1.0.0's resources are the support library's under new package names: aapt refuses
  # both, so the androidx packages get their R from the support library's res
  case "${aar##*/}" in androidx.*) continue;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -I "$framework" \
  "${res_args[@]}" -J "$gen" --extra-packages "$packages" \
  -F target/resources.ap_

config=target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.valvavan.companyPlan
PROPS
