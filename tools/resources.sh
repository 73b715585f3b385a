#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res for aapt),
# then runs Debian's aapt once: R classes for the app and every library, and target/resources.ap_ for Robolectric.
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/aar-res $T/generated-sources/r
aars=$(ls $T/aars)
if [ "$(cat $T/aar-res/.done 2>/dev/null)" != "$aars" ]; then
  for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-res/$name
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*' 2>/dev/null
      # Kotlin finds a library's top-level functions through its META-INF/*.kotlin_module.
      [ -f "$jar" ] && unzip -q -o "$jar" 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null
    done
    rm -rf "$dir"/classes.jar "$dir"/libs
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id name=".."/> nor android:lStar (newer than its framework).
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' \
        -e 's#android:lStar#android_lStar#g' {} +
      # The support library 27 declares these font attrs first; androidx core's repeats become references.
      [ "${name#core-}" != "$name" ] && perl -0pi -e \
        's#<attr (format="integer" )?name="(fontStyle|fontProviderFetchStrategy|fontProviderFetchTimeout)"( format="integer")?>.*?</attr>#<attr name="$2"/>#gs' \
        "$dir/res/values/values.xml"
    fi
  done
  echo "$aars" > $T/aar-res/.done
fi
pkgs=(com.velvono.common com.velvono.common.ad com.fennotix.compose.ui com.fennotix.compose.ui.wiki com.fennotix.domain ie.calvonor.camera)
resargs=()
for dir in $T/aar-res/*/; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resargs+=(-S "$dir/res")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p src/main/assets
exec aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
  --extra-packages "$extra" -M src/main/AndroidManifest.xml -S src/main/res "${resargs[@]}" \
  -A src/main/assets -I $FW -J $T/generated-sources/r -F $T/resources.ap_
