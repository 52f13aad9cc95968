#!/usr/bin/env bash
# Build step (called by the pom in generate-sources): brings the AARs into the build and links the
# resources. Each AAR's classes.jar is unzipped into target/aar-classes and copied into target/classes
# (test AARs into target/test-classes),
# its res/ is kept for aapt, and Debian's aapt links the app's res with all of them against API 29's
# framework-res into R classes for the app and every AAR package, and into target/resources.ap_,
# which Robolectric reads through test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt is missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK is missing: apt-get install android-framework-res" >&2; exit 1; }
[ -f /usr/share/fonts/truetype/dejavu/DejaVuSans-Oblique.ttf ] || { echo "DejaVu fonts are missing: apt-get install fonts-dejavu-core fonts-dejavu-extra" >&2; exit 1; }

unjar() { unzip -qq -o "$1" -x 'META-INF/*' -d "$2" 2>&1 | grep -v 'excluded filename not matched' || true; }
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"
stamp="$T/aar-res/.done"
if [ ! -f "$stamp" ] || [ ! -d "$T/aar-classes" ] || [ -n "$(find "$T/aars" "$T/test-aars" -name '*.aar' -newer "$stamp" 2>/dev/null)" ]; then
  rm -rf "$T/aar-res" "$T/aar-classes"; mkdir -p "$T/aar-res" "$T/aar-classes"
  for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-res/$name"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' 'libs/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unjar "$dir/classes.jar" "$T/aar-classes"
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unjar "$lib" "$T/aar-classes"; done
    if [ -d "$dir/res/values" ]; then
      # aapt1 lacks <id name=".."/>: write it as <item type="id" .../>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  done
  for aar in "$T"/test-aars/*.aar; do
    [ -f "$aar" ] || continue
    tmp=$(mktemp -d); unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
    [ -f "$tmp/classes.jar" ] && unjar "$tmp/classes.jar" "$T/test-classes"
    rm -rf "$tmp"
  done
  touch "$stamp"
fi
# the classes folder is emptied at each build (no stale Kotlin or Java classes): put the AARs' back
cp -r "$T/aar-classes/." "$T/classes/"

resargs=(); pkgs=()
for dir in "$T"/aar-res/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
# Fonts are copies of the machine's DejaVu fonts (Debian's fonts-dejavu-core and -extra), under the names the
# code loads: res/font for R.font, assets/fonts for Typeface.createFromAsset.
DEJAVU=/usr/share/fonts/truetype/dejavu
rm -rf "$T/extra-res" "$T/assets"; mkdir -p "$T/extra-res/font" "$T/assets/fonts"
[ -d src/main/assets ] && cp -r src/main/assets/. "$T/assets/"
while read -r name source; do cp "$DEJAVU/$source" "$T/$name"; done <<'FONTS'
extra-res/font/open_sans_regular.ttf DejaVuSans.ttf
extra-res/font/open_sans_bold.ttf DejaVuSans-Bold.ttf
extra-res/font/open_sans_italic.ttf DejaVuSans-Oblique.ttf
extra-res/font/open_sans_light.ttf DejaVuSans-ExtraLight.ttf
assets/fonts/NotoSans-Regular.ttf DejaVuSans.ttf
assets/fonts/NotoSansTC-Light-Bopomofo.otf DejaVuSans-ExtraLight.ttf
assets/fonts/NotoSansMono-Light-Tonemarks.ttf DejaVuSansMono.ttf
FONTS
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$T/extra-res" "${resargs[@]}" -A "$T/assets" \
  --extra-packages "$extra" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=org.pridara.yomuyomu\n' "$(cd "$T" && pwd)/resources.ap_" \
  > "$T/test-classes/com/android/tools/test_config.properties"
