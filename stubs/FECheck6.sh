#!/bin/sh
# STAND-IN for the legacy checker program that `FECCheck -c` runs after validating
# (Z:\j2ee-app-root\FECValidator\test\FECheck6\FECheck6.exe, a host program this machine lacks).
# It checks nothing: it writes one line saying so into the message file it is given.
# Called as: FECheck6.exe "file.fec" "file.msg" (the quotes arrive as part of each argument).
fec=$(printf '%s' "$1" | tr -d '"')
msg=$(printf '%s' "$2" | tr -d '"')
echo "Legacy checker stand-in: $fec was not checked by the legacy program" > "$msg"
