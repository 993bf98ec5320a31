# Builds <target>/compile-set: a tree of links to the files under src/main/java, less the excluded ones
# ($1, one path a line); <target> is $2, the module's build directory (default target).
set -e
cd "$(dirname "$0")"; S=$(cd ../src/main/java && pwd); T=${2:-target}; D=$T/compile-set
rm -rf $D; mkdir -p $D
printf '%s\n' "$1" | sed 's/^[ \t]*//;s/[ \t]*$//' | grep . | sort > $T/excludes.txt || true
(cd $S && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort) | comm -23 - $T/excludes.txt | while read -r f; do
  mkdir -p "$D/$(dirname "$f")"; ln -s "$S/$f" "$D/$f"
done
