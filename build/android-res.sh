#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (see pom.xml). Needs the Debian packages
# aapt + android-framework-res (and unzip, else the JDK's jar tool is used).
#  1. unpacks every AAR listed, in Maven class-path order, in target/aar/{main,test}.path
#     (written by maven-dependency-plugin:build-classpath) into target/aar/{main,test}/NN-name/
#  2. extracts their classes.jar (+ libs/*.jar) into target/classes (main AARs) or
#     target/test-classes (test AARs, e.g. androidx.test:monitor): both dirs are always on the
#     class path, so no system-scope dependency is needed
#  3. runs aapt (default) or aapt2 over src/main/res + every AAR res/ dir: R.java for the app
#     package and, via --extra-packages, for every library package that has an R.txt,
#     into target/generated-sources/r; the resource APK into target/resources.ap_
# Usage: android-res.sh <basedir> <builddir> [aapt|aapt2]
set -euo pipefail
BASE=$1; TGT=$2; TOOL=${3:-aapt2}
FW=/usr/share/android-framework-res/framework-res.apk
AAPT=/usr/bin/aapt
AAPT2=/usr/bin/aapt2
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$TGT/generated-sources/r
APK=$TGT/resources.ap_
STAMP=$TGT/aar/.uptodate-$TOOL

for f in "$FW" "$AAPT"; do
  [ -e "$f" ] || { echo "android-res.sh: $f missing; run: apt-get install -y aapt android-framework-res" >&2; exit 1; }
done

# Nothing changed since the last run? Then keep R.java (and so avoid recompiling main).
inputs=("$MANIFEST" "${BASH_SOURCE[0]}" "$TGT"/aar/*.path)
for d in "$BASE/src/main/res" "$BASE/src/main/assets"; do if [ -d "$d" ]; then inputs+=("$d"); fi; done
if [ -f "$STAMP" ] && [ -f "$APK" ] && [ -d "$TGT/classes" ] \
   && [ -z "$(find "${inputs[@]}" -newer "$STAMP" -print -quit)" ]; then
  echo "android-res.sh: resources up to date"
  exit 0
fi
rm -f "$TGT"/aar/.uptodate-*

unzip_to() { # <zip> <dest dir>
  if command -v unzip >/dev/null; then unzip -qq -o "$1" -d "$2"
  else (cd "$2" && jar xf "$1"); fi
}

RES_DIRS=(); PKGS=()
for scope in main test; do
  list=$TGT/aar/$scope.path
  [ -s "$list" ] || continue
  if [ "$scope" = test ]; then dest=$TGT/test-classes; else dest=$TGT/classes; fi
  mkdir -p "$dest"
  IFS=':' read -r -a aars < "$list" || true   # the file has no trailing newline
  i=0
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    i=$((i+1))
    d=$TGT/aar/$scope/$(printf '%02d' $i)-$(basename "$aar" .aar)   # NN- keeps names unique
    if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip_to "$aar" "$d"; touch "$d/.done"
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip_to "$j" "$dest"; fi
    done
    if [ "$scope" = main ]; then
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_DIRS+=("$d/res"); fi
      # a non-empty R.txt means the library's code may read <its package>.R
      if [ -s "$d/R.txt" ]; then
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
APP_RES=(); ASSETS=()
if [ -d "$BASE/src/main/res" ]; then APP_RES=("$BASE/src/main/res"); fi
if [ -d "$BASE/src/main/assets" ]; then ASSETS=(-A "$BASE/src/main/assets"); fi

if [ "$TOOL" = aapt ]; then
  # aapt 1: with several -S the first (leftmost) wins => app first, then AARs in Maven order
  args=()
  for r in "${APP_RES[@]}" "${RES_DIRS[@]}"; do args+=(-S "$r"); done
  "$AAPT" package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" "${args[@]}" "${ASSETS[@]}" \
      -J "$GEN" --extra-packages "$EXTRA" -F "$APK"
else
  # aapt2: compile each res dir, then link them as -R overlays (the last wins => AARs reversed, app last)
  FLAT=$TGT/aar/flat; rm -rf "$FLAT"; mkdir -p "$FLAT"
  links=(); n=0
  for ((k=${#RES_DIRS[@]}-1; k>=0; k--)); do
    n=$((n+1)); "$AAPT2" compile --dir "${RES_DIRS[$k]}" -o "$FLAT/$n.zip"; links+=(-R "$FLAT/$n.zip")
  done
  for r in "${APP_RES[@]}"; do "$AAPT2" compile --dir "$r" -o "$FLAT/app.zip"; links+=(-R "$FLAT/app.zip"); done
  "$AAPT2" link -o "$APK" --manifest "$MANIFEST" -I "$FW" --auto-add-overlay \
      "${links[@]}" "${ASSETS[@]}" --java "$GEN" --extra-packages "$EXTRA"
fi
# An R.java already in the source tree (e.g. decompiled, fixed values) wins over the generated one:
# drop the generated copy to avoid a duplicate class. Its values must then agree with the APK
# (pin them in res/values/public.xml).
(cd "$GEN" && find . -name R.java) | while read -r f; do
  if [ -f "$BASE/src/main/java/$f" ]; then rm "$GEN/$f"; echo "android-res.sh: using src/main/java/${f#./}"; fi
done
touch "$STAMP"
echo "android-res.sh: $TOOL: ${#RES_DIRS[@]} AAR res dirs, R for $(echo "$EXTRA" | tr ':' ' ' | wc -w) extra packages -> $APK"
