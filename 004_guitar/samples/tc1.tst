<?xml version="1.0" encoding="UTF-8" standalone="yes"?>
<TestCase>
    <Step>
        <EventId>e1</EventId>
    </Step>
    <Step>
        <EventId>e3</EventId>
    </Step>
</TestCase>
