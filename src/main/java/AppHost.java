/*
 * The running MIDlet as GameCanvas reaches it: AppHost.state and AppHost.instance are
 * MidletHolder's.
 */
final class AppHost extends MidletHolder {
}
