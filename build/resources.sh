#!/usr/bin/env bash
# Android build steps that plain Maven lacks: puts the classes of the AARs (copied to target/aars
# by maven-dependency-plugin) on the class path, links the libraries' and the app's resources with
# aapt2 into R.java and a resource APK, and tells Robolectric where they are.
# Usage: resources.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
t=$PWD/target
rm -rf "$t/aar" "$t/flat" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/flat" "$t/generated-sources/r" "$t/classes" "$t/test-classes/com/android/tools"

unpack_classes() { # aar-dir, class folder
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    # Exit code 11: the jar holds nothing outside META-INF.
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }
  done
  return 0
}

packages=() libs=()
for aar in "$t"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$t/classes"
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Folders for API levels above the framework's (29) use symbols it lacks.
    find "$dir/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v([3-9][0-9])(-.*)?$' -exec rm -rf {} +
    aapt2 compile --dir "$dir/res" -o "$t/flat/$name.zip"
    libs+=(-R "$t/flat/$name.zip")
  fi
done
for aar in "$t"/aars/test/*.aar; do
  dir=$t/aar/test-$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unpack_classes "$dir" "$t/test-classes"
done

# androidx.core declares android:lStar (API 31), which framework-res of API 29 lacks: a tiny
# shared library of package "android" gives it, for linking only.
lstar=$t/aar/lstar
mkdir -p "$lstar/res/values"
cat > "$lstar/res/values/values.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$lstar/AndroidManifest.xml"
aapt2 compile --dir "$lstar/res" -o "$lstar/res.zip"
aapt2 link -x --manifest "$lstar/AndroidManifest.xml" "$lstar/res.zip" -o "$lstar/lstar.apk"

aapt2 compile --dir src/main/res -o "$t/flat/app.zip"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt2 link -I "$framework" -I "$lstar/lstar.apk" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --java "$t/generated-sources/r" --extra-packages "$extra" \
  "${libs[@]}" -R "$t/flat/app.zip" -o "$t/app.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/app.ap_
android_custom_package=hk.drarenix.ckc.ckcinputsearch
PROPS
