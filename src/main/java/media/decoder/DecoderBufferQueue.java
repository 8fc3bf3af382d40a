package media.decoder;

import i5.i_2;
import i5.j_2;
import i5.n_2;
import i5.o_2;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import v5.w0_2;

/**
 * Pools ten input and two output buffers. Inputs queued by e() are handed to decodeInputBuffer in
 * c() once their field e is at or below the position set by b().
 */
abstract class DecoderBufferQueue implements j_2 {
    private final ArrayDeque<ScheduledBuffer> freeInputBuffers;
    private final ArrayDeque<o_2> freeOutputBuffers;
    private final PriorityQueue<ScheduledBuffer> scheduledBuffers;

    private long sequence;
    private ScheduledBuffer currentBuffer;
    private long positionUs;

    public DecoderBufferQueue() {
        freeInputBuffers = new ArrayDeque<>();
        // The pool size caps how many inputs can be out or queued at once. d() returns null when
        // all ten are in use.
        for (int i = 0; i < 10; i++) {
            freeInputBuffers.add(new ScheduledBuffer());
        }
        freeOutputBuffers = new ArrayDeque<>();
        // Only two outputs can be held at once. c() returns null until one is handed back through
        // o().
        for (int i = 0; i < 2; i++) {
            // Calling o() on a ReleasableBuffer runs releaseOutputBuffer, which resets it and puts
            // it back in this pool.
            freeOutputBuffers.add(new ReleasableBuffer(this::releaseOutputBuffer));
        }
        scheduledBuffers = new PriorityQueue<>();
    }

    @Override
    public void a() {

    }

    @Override
    public void b(long l) {
        positionUs = l;
    }

    protected abstract i_2 getFormat();

    protected final long getPositionUs() {
        return positionUs;
    }

    protected abstract boolean isBufferDecoded();

    protected abstract void decodeInputBuffer(n_2 inputBuffer);

    @Override
    public void flush() {
        // Numbering can restart at zero because every queued buffer goes back to the pool below.
        sequence = 0;
        positionUs = 0;
        while (!scheduledBuffers.isEmpty()) {
            recycleInputBuffer(w0_2.j(scheduledBuffers.poll()));
        }
        // A buffer taken by d() but not yet queued also goes back, so d() works again after flush.
        if (currentBuffer != null) {
            recycleInputBuffer(currentBuffer);
            currentBuffer = null;
        }
    }

    @Override
    public n_2 d() {
        // Only one input may be out at a time, so e() must take back the current buffer before d()
        // runs again.
        v5.a_2.g(currentBuffer == null);
        if (freeInputBuffers.isEmpty()) {
            return null;
        }
        currentBuffer = freeInputBuffers.pollFirst();
        return currentBuffer;
    }

    @Override
    public o_2 c() {
        // Each call takes at most one output, so one free output is enough for the loop.
        if (freeOutputBuffers.isEmpty()) {
            return null;
        }
        // Buffers flagged by k() sort last, so one is reached only after all other queued buffers
        // are gone.
        while (!scheduledBuffers.isEmpty() && w0_2.j(scheduledBuffers.peek()).e <= positionUs) {
            ScheduledBuffer inputBuffer = w0_2.j(scheduledBuffers.poll());
            o_2 outputBuffer;
            if (inputBuffer.k()) {
                outputBuffer = w0_2.j(freeOutputBuffers.pollFirst());
                outputBuffer.e(4);
            } else {
                decodeInputBuffer(inputBuffer);
                // An input that yields nothing is recycled, and the loop moves on to the next due
                // buffer.
                if (!isBufferDecoded()) {
                    recycleInputBuffer(inputBuffer);
                    continue;
                }
                i_2 format = getFormat();
                outputBuffer = w0_2.j(freeOutputBuffers.pollFirst());
                outputBuffer.p(inputBuffer.e, format, Long.MAX_VALUE);
            }
            // The input goes back to the pool in both branches before the output is returned.
            recycleInputBuffer(inputBuffer);
            return outputBuffer;
        }
        return null;
    }

    @Override
    public void e(n_2 inputBuffer) {
        // Only the buffer last handed out by d() may be queued.
        v5.a_2.a(inputBuffer == currentBuffer);
        ScheduledBuffer scheduledBuffer = (ScheduledBuffer) inputBuffer;
        if (scheduledBuffer.j()) {
            recycleInputBuffer(scheduledBuffer);
        }
        else {
            // Among buffers with equal e, this number keeps queue order. PriorityQueue gives no
            // order for equal elements. For example, two buffers with e 5 and numbers 2 and 3 come
            // out as 2, then 3.
            scheduledBuffer.sequenceNumber = sequence++;
            scheduledBuffers.add(scheduledBuffer);
        }
        currentBuffer = null;
    }

    protected final o_2 dequeueOutputBuffer() {
        return freeOutputBuffers.pollFirst();
    }

    protected void releaseOutputBuffer(o_2 outputBuffer) {
        outputBuffer.f();
        freeOutputBuffers.add(outputBuffer);
    }

    private void recycleInputBuffer(ScheduledBuffer inputBuffer) {
        inputBuffer.f();
        freeInputBuffers.add(inputBuffer);
    }

    private static final class ReleasableBuffer extends o_2 {
        private y3.i_2.a_2<ReleasableBuffer> callback;

        public ReleasableBuffer(y3.i_2.a_2<ReleasableBuffer> callback) {
            this.callback = callback;
        }

        @Override
        public final void o() {
            callback.a(this);
        }

    }

    private static final class ScheduledBuffer extends n_2 implements Comparable<ScheduledBuffer> {

        private long sequenceNumber;

        // Buffers flagged by k() sort last; the rest by timestamp, then by queue order.
        @Override
        public int compareTo(ScheduledBuffer other) {
            if (k() != other.k()) {
                return k() ? 1 : -1;
            }
            long timestampDelta = e - other.e;
            if (timestampDelta == 0) {
                timestampDelta = sequenceNumber - other.sequenceNumber;
                if (timestampDelta == 0) {
                    return 0;
                }
            }
            return timestampDelta > 0 ? 1 : -1;
        }

    }

}
