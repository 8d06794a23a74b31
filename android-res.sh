#!/usr/bin/env bash
# Compiles and links the app's and the AARs' resources with Debian's aapt2; unpacks AAR classes.
set -euo pipefail
T=target; A2=/usr/lib/android-sdk/build-tools/debian/aapt2
mkdir -p $T/classes $T/aapt $T/generated-sources/r
R=(); P=()
for f in $T/aar/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && $A2 compile --dir "$d/res" -o $T/aapt/$n.zip
    touch "$d/.done"
  fi
  [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qn "../../$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qn "../../$j" -x 'META-INF/*' 2>/dev/null || true); done
  if [ -f $T/aapt/$n.zip ]; then
    R+=(-R $T/aapt/$n.zip); P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
python3 jetify.py $T/classes/com/scwang
rm -f $T/aapt/app.zip
$A2 compile --dir src/main/res -o $T/aapt/app.zip
$A2 link -o $T/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r "${R[@]}" -R $T/aapt/app.zip --auto-add-overlay --extra-packages "$(IFS=:; echo "${P[*]}")"
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.daosoq.biyi.zhuandkao
EOT
