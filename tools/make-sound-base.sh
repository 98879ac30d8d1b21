#!/bin/sh
# Makes the sample product's sound base (src/main/assets/EnDeSound.sdc) with espeak-ng and sox:
# a text header in the engine stub's base format, then the sounds as raw PCM (16-bit little-endian
# mono, RATE Hz). Each entry line is "word TAB byte offset TAB byte length", the offset counted from
# the first byte after the "@end" line. Usage: tools/make-sound-base.sh [word ...]
set -e
RATE=16000
OUT=src/main/assets/EnDeSound.sdc
WORDS=${*:-"apple book cat dog house water"}
TMP=$(mktemp -d)
offset=0
: > "$TMP/data"
printf 'SDC-TEXT 1\n@base\t5301\t1.0\tEnglish pronunciations\n@sound\t%s\n@list\tDICTIONARY\tengl\tengl\tEnglish pronunciations\n' "$RATE" > "$TMP/head"
for w in $WORDS; do
	espeak-ng -v en -s 140 -w "$TMP/$w.wav" "$w"
	sox "$TMP/$w.wav" -r "$RATE" -c 1 -b 16 -e signed-integer -L -t raw "$TMP/$w.raw"
	len=$(stat -c %s "$TMP/$w.raw")
	printf '%s\t%s\t%s\t\n' "$w" "$offset" "$len" >> "$TMP/head"
	cat "$TMP/$w.raw" >> "$TMP/data"
	offset=$((offset + len))
done
printf '@end\n' >> "$TMP/head"
cat "$TMP/head" "$TMP/data" > "$OUT"
rm -r "$TMP"
