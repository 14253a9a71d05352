// Stands in for the Flutter engine's FlutterRenderer (host, obfuscated name; type only).
package io.flutter.embedding.engine.renderer;

public class j_2 {}
