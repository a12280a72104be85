#!/bin/bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes.jar on the class path (target/classes; the test
# AARs in target/test-classes) and runs Debian's aapt on the app's and the AARs' resources: com.gtgroup.gtapp.R, the
# libraries' R and the resource apk that Robolectric reads.
set -e
out=$1
cd "$(dirname "$0")/.."
res=()
pkgs=()
for file in "$out"/aar/*.aar; do
    aar=${file%.aar}
    case $(basename "$aar") in androidx.test*) dest=$out/test-classes ;; *) dest=$out/classes ;; esac
    mkdir -p "$aar" "$dest"
    unzip -qqo "$file" -d "$aar" -x 'jni/*' 2>/dev/null || [ $? = 11 ]  # 11: an AAR without jni/
    if [ -f "$aar/classes.jar" ]; then unzip -qqo "$aar/classes.jar" -d "$dest"; fi
    if [ -d "$aar/res" ]; then res+=(-S "$aar/res"); fi
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml"))
done
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
