#!/bin/sh
# Starts the stand-in game with the mod, in the run directory run/ (build first: mvn package).
# Typed lines are read from standard input; see README.md.
cd "$(dirname "$0")" || exit 1
mkdir -p run && cd run || exit 1
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" -javaagent:../target/multi-skin-1.0.0-agent.jar \
    -cp "../target/classes:$(cat ../target/classpath.txt)" net.minecraft.client.main.Main
