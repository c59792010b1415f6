/*
 * Runs Tweens one after another; restart must be called first, as it sets the sequence start and
 * each step's startTime.
 */
package unnamed;

public final class TweenSequence {
  public Tween[] steps;
  private long startTime;
  private long totalDuration;
  
  public TweenSequence(Tween[] steps) {
    super();
    
    this.steps = steps;
  }
  
  // Index of the step running now; the last step once all have passed.
  private int findStepIndex() {
    long time = System.currentTimeMillis();
    
    for(int i = 0; i < this.steps.length; i++) {
      // Example: steps of 200 and 300 ms, 350 ms after start: 150 ms remains after step 0, then
      // -150, so step 1 runs.
      time -= steps[i].duration;
      if(time <= startTime) {
        return i;
      }
    }
    
    return this.steps.length - 1;
  }
  
  public final int currentValue() {
    return steps[findStepIndex()].currentValue();
  }
  
  public final boolean isFinished() {
    return startTime < 
    System.currentTimeMillis() - totalDuration;
  }
  
  public final void restart() {
    this.totalDuration = 0L;
    this.startTime     = System.currentTimeMillis();
    for(int i = 0; i < steps.length; i++) {
      // Steps are laid back to back, each starting where the earlier durations end.
      steps[i].startTime  = startTime + totalDuration;
      this.totalDuration += steps[i].duration;
    }
  }

}
