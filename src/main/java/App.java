/*
 * MidletHolder under the name GameScreen's version gave it: App.state is MidletHolder.state and
 * App.midlet the running midlet.
 */
final class App extends MidletHolder {
}
