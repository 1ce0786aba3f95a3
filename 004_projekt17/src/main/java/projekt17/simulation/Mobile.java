/*
 * Represents a moving phone that sits in one cell and may hold one channel during a call. It
 * reports calls that succeed, are blocked or end to its listeners. Each tick moves it by its
 * velocity, counts down an active call, releases the channel at zero, and hands the mobile to a
 * neighbouring cell when it leaves the current hexagon. A handoff releases the held channel and
 * asks the new cell for another, so the call either continues or is reported blocked.
 */
package projekt17.simulation;

import java.awt.Color;
import java.awt.Graphics;
import java.util.HashSet;

public class Mobile {

    private Cell cell; // w jakiej komórce obecnie jestem
    private Channel channel; // który kanał w niej zajmuję
    private double vx; // prędkości
    private double vy;
    private double x; // pozycja
    private double y;
    private int timeLeft;  // ile ticków pozostało do końca rozmowy
    private HashSet<StatisticsListener> listeners = new HashSet<StatisticsListener>();

    public void addListener(StatisticsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StatisticsListener listener) {
        listeners.remove(listener);
    }
    
    
    public double getX(){
        return x;
    }
        
    public double getY(){
        return y;
    }
    
    
    public Mobile(Cell cell, double vx, double vy, double x, double y) {
        this.vx = vx;
        this.vy = vy;
        this.x = x;
        this.y = y;
        this.cell = cell;
    }

    // wykonuje jednostkowy krok modelu
    public void tick() {
        // Holds because timeLeft only drops while a channel is held, and the channel is released
        // as soon as it reaches zero.
        assert timeLeft >= 0;
        x += vx;
        y += vy;

        // Movement comes before the countdown, so a call started with duration d ends on the d-th
        // following tick.
        if (hasChannel()) {
            timeLeft--;
            if (timeLeft == 0) {
                returnChannel();
            }
        }
        if (cell.checkExit(x, y) != null) {
            setCell(cell.checkExit(x, y));
        }
    }
    
    // uzyskuje kanal w celu rozpoczecia wywolania
    public void startCall(int duration) {
        // Callers must pass a positive duration and start calls only on idle mobiles.
        assert duration > 0;
        assert !hasChannel();
        
        // The assignment inside the condition leaves channel null on failure, so the mobile stays
        // idle.
        if ((channel = cell.requestChannel()) != null) {
            timeLeft = duration;
             for (StatisticsListener statisticsListener : listeners) {
                statisticsListener.callSuccessful();
            }
        }else{
             for (StatisticsListener statisticsListener : listeners) {
                statisticsListener.callBlocked();
            }
        }
    }

    public void setCell(Cell cell) {
       
        this.cell = cell;
        
         // skorygowanie współrzednych tak aby nie znalazly sie poza zasiegiem komorki
        while(Math.abs(cell.getX() - x) > cell.getRadius()) {
            x += Math.signum(cell.getX() - x)*cell.getRadius()*2;
        }
        // Same for y, in steps of the hexagon height √3·radius until within half of it.
        while(Math.abs(cell.getY() - y) > cell.getRadius()*Cell.SQRT3/2) {
            y += Math.signum(cell.getY() - y)*cell.getRadius()*Cell.SQRT3;
        }

        // returnChannel fires callEnded and the new request fires callSuccessful or callBlocked,
        // so a successful handoff leaves the used-channel count unchanged.
        if (hasChannel()) {
            returnChannel();
            channel = cell.requestChannel();
            if (channel != null) {
                for (StatisticsListener statisticsListener : listeners) {
                    statisticsListener.callSuccessful();
                }
            }else{
                for (StatisticsListener statisticsListener : listeners) {
                    statisticsListener.callBlocked();
                }
            }

        }
    }

    public boolean hasChannel() {
        return channel != null;
    }

    private void returnChannel() {
        assert hasChannel();
        // Goes back to the cell that created the channel, which for a borrowed channel is the
        // lender, not the current cell.
        channel.getOriginatingCell().addChannel(channel);
        channel = null;
        for (StatisticsListener statisticsListener : listeners) {
            statisticsListener.callEnded();
        }
    }

    public void paint(Graphics g) {
        if (hasChannel()) {
            g.setColor(Color.BLUE);
        } else {
            g.setColor(Color.CYAN);
        }

        // A 3×3 square centred on the position, blue during a call and cyan when idle.
        g.fillRect((int) (x - 1), (int) (y - 1), 3, 3);
    }

    @Override
    public String toString() {
        return "Mobile x:" + x + " y:" + y;
    }
}
