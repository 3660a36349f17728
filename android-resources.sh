#!/usr/bin/env bash
# Called by the pom: puts the AARs' classes on Maven's class paths, makes R with aapt for the app and
# each AAR package, and the resource package (with the assets) that Robolectric reads.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar/unpacked" "$t/r" && mkdir -p "$t/aar/unpacked" "$t/r" "$t/classes" "$t/test-classes/com/android/tools"
res=(-S src/main/res) packages=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar) out=$t/classes
    if [[ $aar == */test/* ]]; then
        [[ -e $t/aar/main/$name.aar ]] && continue
        out=$t/test-classes
    fi
    dir=$t/aar/unpacked/$name && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [[ -f $jar ]]; then unzip -qo "$jar" -d "$out"; fi
    done
    [[ $out == */test-classes ]] && continue
    if [[ -d $dir/res ]]; then res+=(-S "$dir/res"); fi
    if [[ -s $dir/R.txt ]]; then packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$t/r" -F "$t/app.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
javac -nowarn -d "$t/classes" $(find "$t/r" -name R.java)
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/app.ap_" "$PWD/src/main/AndroidManifest.xml" \
    > "$t/test-classes/com/android/tools/test_config.properties"
