#!/usr/bin/env bash
# Copies src/main/java into the folder the compilers read, less the paths listed in
# tools/excluded-sources.txt (one path or shell pattern under src/main/java per line, # comments):
# first-commit files that do not compile yet stay out of the build until their gaps are filled.
set -euo pipefail
base=$1 out=$2
# classes compiled from sources by an earlier build go too: a file that is now excluded must not be
# found as a stale class (target/classes keeps only what android-prepare.sh unpacked from AARs)
build=$(dirname "$out")
rm -rf "$build/kotlin-classes"
if [ -f "$build/classes/.android-aar-files" ]; then
  (cd "$build/classes" && find . -type f ! -name '.android-aar*' | sed 's|^\./||' | sort > ../stale-check.txt &&
   sort -u .android-aar-files | comm -23 ../stale-check.txt - | xargs -d '\n' -r rm -f)
fi
rm -rf "$out"; mkdir -p "$out"
cp -r "$base/src/main/java/." "$out/"
list=$base/tools/excluded-sources.txt
[ -f "$list" ] || exit 0
cd "$out"
while IFS= read -r pat; do
  pat=${pat%%#*}; pat=$(echo "$pat" | xargs)
  [ -n "$pat" ] || continue
  # shellcheck disable=SC2086
  rm -rf $pat
done < "$list"
echo "stage-sources: $(find . -name '*.kt' -o -name '*.java' | wc -l) source files in the build"
