/*
 * Interpolates an int from from to to over duration milliseconds counted from startTime, which
 * construction, reset or outside callers set. currentValue reads the clock on each call.
 */
package unnamed;

public final class Tween {
  private int mode;
  public int duration;
  private int from;
  private int to;
  public long startTime;
  
  public Tween(int mode, int duration, int from, int to) {
    super();
    
    this.mode = mode;
    this.duration = duration;
    this.from = from;
    this.to = to;
    restart();
  }
  
  public Tween(int mode, int duration) {
    this(mode, duration, 0, 100);
  }
  
  private void restart() {
    this.startTime = System.currentTimeMillis();
  }
  
  private int valueAt(long now) {
    int value = 0;
    
    // Capping at duration holds the value at to once finished; duration must be non-zero for modes
    // 0 and 1.
    int elapsed = (int)Math.min(now - this.startTime, this.duration);
    
    switch(this.mode) {
      case 0:
        // Linear: 0 to 100 over 400 ms with 100 ms elapsed gives 100*100/400 = 25.
        value = this.from + 
          (this.to - this.from) * elapsed / this.duration;
        break;
        
      case 1:
        // The angle passed to FixedMath.sin rises from 0 to 90 as elapsed reaches duration.
        value = this.from + 
          (this.to - this.from) * 
          FixedMath.sin(90 * elapsed / this.duration) / 1000;
        break;
      
      case 2:
        value = this.from;
        break;
    }
    
    return value;
  }
  
  public final void reset(int mode, int duration, int from, int to) {
    this.mode     = mode;
    this.duration = duration;
    this.from     = from;
    this.to       = to;
    restart();
  }
  
  public final int currentValue() {
    return valueAt(System.currentTimeMillis());
  }
}
