#!/usr/bin/env bash
# Called by Maven in generate-sources: unpacks the AARs that the dependency plugin copied, makes
# the word list, links the resources with Debian's aapt (R classes and the resources apk) and
# tells Robolectric where they are.
set -eu
cd "$(dirname "$0")"
T=$PWD/target
res=() packages=()
for aar in "$T"/aars/*.aar; do
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
    if [ -d "$dir/res" ]; then
        # aapt 1 knows <item type="id" name="x"/>, not aapt2's <id name="x"/>.
        find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# Words of three or more lowercase letters, shuffled with a fixed seed: simple words first, past
# Tools.simpleWordsMaxSkipBytes by one whole line, then all words, past allWordsMaxSkipBytes.
rm -rf "$T/assets" && cp -r src/main/assets "$T/assets"
words="$T/assets/words.txt.jet"
pick() {
    LC_ALL=C grep -x '[a-z]\{3,\}' "/usr/share/dict/american-english-$1" |
        awk 'BEGIN { srand(7) } { print rand() "\t" $0 }' | LC_ALL=C sort | cut -f2 |
        awk -v n="$2" -v max="$3" '{ print; n += length($0) + 1 } n > max && ++past > 1 { exit }'
}
pick small 0 26266 > "$words"
pick large "$(stat -c %s "$words")" 852170 >> "$words"

mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$T/assets" \
    -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=info.pridanex.hangman.ENG
EOF
