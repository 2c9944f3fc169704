#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven copied into target/aar (and target/aar-test) onto the
# class path (and the test class path), links the project's and the AARs' resources with aapt
# (R classes and the resource APK), and tells Robolectric where the linked resources are.
set -eu
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-unpacked" "$t/generated-sources/r"
mkdir -p "$t/aar-unpacked" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res=()
packages=com.cydetec.link.im:com.cydetec.sdk.chatui
for aar in "$t"/aar/*.aar; do
  [ -e "$aar" ] || continue
  d="$t/aar-unpacked/$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" classes.jar AndroidManifest.xml "res/*" -d "$d" >/dev/null 2>&1 || true
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$t/classes" >/dev/null 2>&1 || true; fi
  if [ -d "$d/res" ]; then
    # Debian's aapt does not read <id name="x"/> in values files
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
  fi
  package=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  if [ -n "$package" ]; then packages="$packages:$package"; fi
done
# the AARs that only the tests use (Robolectric's) go onto the test class path
for aar in "$t"/aar-test/*.aar; do
  [ -e "$aar" ] || continue
  [ -e "$t/aar/$(basename "$aar")" ] && continue
  d="$t/aar-unpacked/test-$(basename "$aar" .aar)"
  mkdir -p "$d"
  unzip -qo "$aar" classes.jar -d "$d" >/dev/null 2>&1 || true
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -x "META-INF/*" -d "$t/test-classes" >/dev/null 2>&1 || true; fi
done
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$packages"
here=$(pwd)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$here/$t/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_custom_package=com.cydetec.link.pluginim
PROPS
