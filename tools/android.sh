#!/usr/bin/env bash
# Does the Android build steps that Maven has no plugin for: puts each AAR's classes on the
# class path, makes the R classes from the app's and the AARs' resources with aapt, packages
# those resources, and tells Robolectric where the package and the manifest are.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml
# The R classes that the code imports besides the manifest package's own.
APP_PACKAGES=(app.telvidex.school app.telvidex.hi.videochat)

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" src/main/res
res=(-S src/main/res)
packages=("${APP_PACKAGES[@]}")
for aar in "$T"/aar/*.aar; do
  d="${aar%.aar}/"
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    # aapt reads ids declared as <item type="id">, not the newer <id> tag, takes no format on
    # a framework attribute, and wants an id that a file names before it is declared as @+id.
    if [ -d "${d}res" ]; then
      find "${d}res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
      find "${d}res" -name '*.xml' ! -path '*values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
  fi
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
  done
  [ -d "${d}res" ] && res+=(-S "${d}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -1)")
done

# The test libraries' AARs (Robolectric's androidx.test) go on the test class path.
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] || continue
  unzip -qo "$aar" classes.jar -d "${aar%.aar}"
  unzip -qo "${aar%.aar}/classes.jar" -d "$T/test-classes" -x 'META-INF/MANIFEST.MF'
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$MANIFEST" "${res[@]}" -I "$FW" \
  -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
PROPS
