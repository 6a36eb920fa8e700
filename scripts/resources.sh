#!/usr/bin/env bash
# Run by the build (generate-sources). Unpacks the AARs that Maven copied to target/aars: their classes go onto
# the class path (target/classes, or target/test-classes for test-only ones), their resources are rewritten so
# that Debian's aapt 10 reads them. Then one aapt call compiles the app's and the libraries' resources into
# target/resources.ap_ and writes the R classes (plus com.renlebex.R2, R under another name) to target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
R=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
TEST_ONLY=" monitor espresso-idling-resource "
# Packages whose R class is part of the sources already (fixed numbers of the first commit).
OWN_R=" androidx.cardview "

rm -rf "$T/aar" "$R"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$R"
packages="com.renlebex:com.facebook"
res_args=()
for f in "$T"/aars/*.aar; do
  n=$(basename "$f" .aar)
  d=$T/aar/$n
  unzip -q -o "$f" -d "$d"
  dest=$T/classes
  [[ $TEST_ONLY == *" $n "* ]] && dest=$T/test-classes
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$dest" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA'
  done
  [[ $TEST_ONLY == *" $n "* ]] && continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $pkg && $OWN_R != *" $pkg "* ]] && packages="$packages:$pkg"
  if [ -d "$d/res" ]; then
    # aapt 10 knows resource qualifiers up to API 29.
    find "$d/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])' -exec rm -rf {} +
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
      s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
      s{<id name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
      s{<dimen name="([^"]+)">(-?[0-9.]+%)</dimen>}{<item type="dimen" format="fraction" name="$1">$2</item>}g;
      s{"\@id/}{"\@+id/}g;
      s{(<declare-styleable\b.*?</declare-styleable>)}{ my $s = $1; my %seen;
        $s =~ s{<attr\b[^>/]*?name="(android:[^"]+)"[^>/]*(/>|>.*?</attr>)}{ $seen{$1}++ ? "" : "<attr name=\"$1\"/>" }gse; $s }gse;'
    # Inline @macro/ references and drop the <macro> definitions.
    macros=$(grep -rhoP '<macro name="[^"]+">[^<]*</macro>' "$d/res" || true)
    if [ -n "$macros" ]; then
      while IFS= read -r m; do
        name=$(sed 's/<macro name="\([^"]*\)">.*/\1/' <<<"$m"); value=$(sed 's/.*">\(.*\)<\/macro>/\1/' <<<"$m")
        grep -rl "@macro/$name\b" "$d/res" | xargs -r perl -pi -e "s{\\@macro/$name\\b}{$value}g"
      done <<<"$macros"
      grep -rl '<macro ' "$d/res" | xargs -r perl -0pi -e 's{\s*<macro name="[^"]+">[^<]*</macro>}{}g'
    fi
    res_args+=(-S "$d/res")
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$R" -F "$T/resources.ap_" \
  --extra-packages "$packages"

# com.renlebex.R2: R under another name (ButterKnife annotations in library-style code use it).
sed -e 's/^package com.renlebex;/package com.renlebex;/' -e 's/public final class R {/public final class R2 {/' \
  "$R/com/renlebex/R.java" > "$R/com/renlebex/R2.java"
