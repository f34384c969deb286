#!/bin/sh
# Runs in generate-sources (cwd = project basedir), after maven-dependency-plugin
# copied every AAR to target/aars/<groupId>.<artifactId>-<version>.aar (prependGroupId: room and arch-core are both runtime-1.1.1)
#  1. classes.jar + libs/*.jar of every AAR -> target/classes (compile + test class path)
#  2. res/ of app + every AAR -> one aapt run -> R.java for the app and every AAR package
#  3. assets merged -> target/android/assets; .ap_ + manifest + test_config.properties for Robolectric
set -e
B=$(pwd)
T=$B/target
A=$T/android
FW=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.rentenia.in
# AAR packages whose res/ duplicate another AAR's (androidx.core 1.0.1 == support-compat 28,
# aapt v1 rejects the repeated enum attrs); their R class is still generated.
SKIP_RES=" androidx.core "
# unzip is much faster than one `jar xf` JVM per archive (~12 s -> ~2 s); jar is the fallback
x() { if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }
rm -rf "$A" "$T/generated-sources/r"
mkdir -p "$A/assets" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

RES="-S $B/src/main/res"
PKGS=""
for aar in "$T"/aars/*.aar; do
  d=$A/aar/$(basename "$aar" .aar)
  mkdir -p "$d" && x "$aar" "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then x "$j" "$T/classes"; fi
  done
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  case "$SKIP_RES" in *" $pkg "*) ;; *) if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi ;; esac
  if [ -s "$d/R.txt" ]; then   # library code references its own R class
    case ":$PKGS:" in *":$pkg:"*) ;; *) PKGS="$PKGS${PKGS:+:}$pkg" ;; esac
  fi
  if [ -d "$d/assets" ]; then cp -R "$d/assets/." "$A/assets/"; fi
done
if [ -d "$B/src/main/assets" ]; then cp -R "$B/src/main/assets/." "$A/assets/"; fi
rm -rf "$T/classes/META-INF/MANIFEST.MF"

# app manifest is used as the merged manifest (library manifests add nothing the tests need)
cp "$B/src/main/AndroidManifest.xml" "$A/AndroidManifest.xml"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$A/AndroidManifest.xml" -I "$FW" $RES -A "$A/assets" \
  --custom-package "$APP_PKG" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$A/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$A/resources.ap_
android_merged_manifest=$A/AndroidManifest.xml
android_merged_assets=$A/assets
android_custom_package=$APP_PKG
EOF
