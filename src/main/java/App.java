/*
 * The running MIDlet as GameScreen reaches it: App.state and App.instance are MidletHolder's.
 */
final class App extends MidletHolder {
}
