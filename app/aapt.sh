set -e
# Generates R for every package the code names, and Robolectric's test config; $1 is the build directory (default target).
cd "$(dirname "$0")"; R=..; T=${1:-target}
A=../libs/target/res; G=$T/generated-sources/r; mkdir -p $G $T/test-classes/com/android/tools
S=""; P=""
for d in $A/*/; do [ -d "$d/res" ] || continue; S="$S -S $d/res"; P="$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)"; done
aapt package -f -m --auto-add-overlay -J $G -M $R/src/main/AndroidManifest.xml -S $R/src/main/res $S -I /usr/share/android-framework-res/framework-res.apk --extra-packages "product.clicklabs.jugnoo:product.clicklabs.mivevex:com.brivevik${P}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(cd $T && pwd)/resources.ap_
android_merged_manifest=$PWD/$R/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$R/src/main/assets
android_custom_package=production.robbet.customer
P
